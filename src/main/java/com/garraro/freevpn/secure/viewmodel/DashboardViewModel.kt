/*
 * Runs the dashboard's network requests. Each method launches in viewModelScope, awaits one
 * repository call and stores its Result in its own LiveData. Observers get the latest Result per
 * request, replayed when they subscribe again, for example after a view is re-created. Pending
 * requests end when the ViewModel is cleared.
 */
package com.garraro.freevpn.secure.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garraro.freevpn.secure.model.ConnectConfig
import com.garraro.freevpn.secure.model.Line
import com.garraro.freevpn.secure.model.Promotion
import com.garraro.freevpn.secure.model.User
import com.garraro.freevpn.secure.repository.LineRepository
import com.garraro.freevpn.secure.repository.MiscRepository
import com.garraro.freevpn.secure.repository.UserRepository
import kotlinx.coroutines.launch

class DashboardViewModel : ViewModel() {
    private val _userInfoResult = MutableLiveData<Result<User>>()
    val userInfoResult: LiveData<Result<User>> = _userInfoResult
    /**
     * LineFragment gets its own instance of this ViewModel, so a list fetched there fills only
     * that fragment's instance.
     */
    private val _lineResult = MutableLiveData<Result<List<Line>>>()
    val lineResult: LiveData<Result<List<Line>>> = _lineResult
    private val _promotionResult = MutableLiveData<Result<Promotion>>()
    val promotionResult: LiveData<Result<Promotion>> = _promotionResult
    private val _configResult = MutableLiveData<Result<ConnectConfig>>()
    val configResult: LiveData<Result<ConnectConfig>> = _configResult
    private val _receiveResult = MutableLiveData<Result<User>>()
    val receiveResult: LiveData<Result<User>> = _receiveResult

    fun userInfo(token: String) {
        viewModelScope.launch { _userInfoResult.value = UserRepository.userInfo(token) }
    }

    fun lineList() {
        viewModelScope.launch { _lineResult.value = LineRepository.lineList() }
    }

    fun promotion() {
        viewModelScope.launch { _promotionResult.value = MiscRepository.promotion() }
    }

    /**
     * All four values go to LineRepository.connectInfo unchanged; ignoreIds travels as a single
     * string.
     */
    fun connectInfo(id: String, token: String, mode: String, ignoreIds: String) {
        viewModelScope.launch { _configResult.value = LineRepository.connectInfo(id, token, mode, ignoreIds) }
    }

    fun receive(token: String) {
        viewModelScope.launch { _receiveResult.value = UserRepository.receive(token) }
    }
}
