/*
 * Each setter replaces the last value with setValue, so it must be called on the main thread.
 * setResult(null) clears the line for observers.
 */
package com.garraro.freevpn.secure.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.garraro.freevpn.secure.model.Line
import com.garraro.freevpn.secure.model.LocaleDict

/** Activity-scoped hand-over between pages: the chosen line and the chosen locale. */
class SharedViewModel : ViewModel() {
    /**
     * An observer that subscribes later still gets the last line that was set.
     */
    private val _result = MutableLiveData<Line?>()
    val result: LiveData<Line?> = _result
    private val _locale = MutableLiveData<LocaleDict>()

    fun setResult(line: Line?) {
        _result.value = line
    }

    fun setLocale(locale: LocaleDict) {
        _locale.value = locale
    }
}
