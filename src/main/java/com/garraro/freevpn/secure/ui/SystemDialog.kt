/*
 * Collects a title, a text and up to two button actions in a builder; create() then inflates
 * system_dialog into a new dialog and binds them to its views. The buttons never dismiss the
 * dialog on their own: a tap only runs its lambda, so that lambda must close the dialog when that
 * is wanted. Nothing appears until the caller calls show() on the result.
 */
package com.garraro.freevpn.secure.ui

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.TextView
import com.garraro.freevpn.secure.R

/** Dialog with a title, a text and one or two buttons (system_dialog). */
class SystemDialog(context: Context) : Dialog(context) {

    class Builder(private val context: Context) {
        private var title: String? = null
        private var content: String? = null
        /**
         * A button without a lambda still takes taps but does nothing. Each lambda is set together
         * with its button's text.
         */
        private var click1: ((View) -> Unit)? = null
        private var text1: String? = null
        private var click2: ((View) -> Unit)? = null
        private var text2: String? = null
        private var hide = false

        fun setTitle(title: String?) = apply { this.title = title }

        fun setContent(content: String?) = apply { this.content = content }

        fun setClick1(listener: (View) -> Unit, text: String?) = apply { click1 = listener; text1 = text }

        fun setClick2(listener: (View) -> Unit, text: String?) = apply { click2 = listener; text2 = text }

        /** Hides the second button, leaving a single confirm button. */
        fun setHide(hide: Boolean) = apply { this.hide = hide }

        fun create(): SystemDialog {
            val dialog = SystemDialog(context)
            dialog.setContentView(R.layout.system_dialog)
            // A null title or content leaves that view empty.
            dialog.findViewById<TextView>(R.id.tv_title).text = title
            dialog.findViewById<TextView>(R.id.tv_content).text = content
            dialog.findViewById<TextView>(R.id.tv_ok).apply {
                text = text1
                setOnClickListener { click1?.invoke(it) }
            }
            dialog.findViewById<TextView>(R.id.tv_cancel).apply {
                text = text2
                visibility = if (hide) View.GONE else View.VISIBLE
                setOnClickListener { click2?.invoke(it) }
            }
            return dialog
        }
    }
}
