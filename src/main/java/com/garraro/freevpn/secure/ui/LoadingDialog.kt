/*
 * Builds a loading dialog from dialog_loading with an optional title. Each create() returns a new
 * dialog that is not yet shown, so the caller shows it and later dismisses it.
 */
package com.garraro.freevpn.secure.ui

import android.app.Dialog
import android.content.Context
import android.widget.TextView
import com.garraro.freevpn.secure.R

/** A spinner with a short text, shown while a request runs. */
class LoadingDialog(context: Context) : Dialog(context, R.style.loading_dialog_style) {

    class Builder(private val context: Context) {
        private var title: String? = null

        fun setTitle(title: String) = apply { this.title = title }

        fun create(): LoadingDialog {
            val dialog = LoadingDialog(context)
            dialog.setContentView(R.layout.dialog_loading)
            dialog.findViewById<TextView>(R.id.tv_title).text = title
            // Back presses and taps outside do not close it, so it stays up until the caller calls
            // dismiss().
            dialog.setCancelable(false)
            return dialog
        }
    }
}
