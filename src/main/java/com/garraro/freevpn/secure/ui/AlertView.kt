/*
 * Shows a Material alert with a title, a message and two buttons in one call. Each button runs its
 * own listener, and, as with any alert dialog button, the dialog then closes.
 */
package com.garraro.freevpn.secure.ui

import android.content.Context
import android.content.DialogInterface
import com.google.android.material.dialog.MaterialAlertDialogBuilder

object AlertView {
    fun showAlert(
        context: Context,
        title: String,
        message: String,
        ok: String,
        cancel: String,
        onOk: DialogInterface.OnClickListener,
        onCancel: DialogInterface.OnClickListener,
    ) {
        MaterialAlertDialogBuilder(context)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(ok, onOk)
            .setNegativeButton(cancel, onCancel)
            .show()
    }
}
