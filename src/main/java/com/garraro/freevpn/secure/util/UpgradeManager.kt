/*
 * Shows an upgrade prompt, checks install and storage permissions, then downloads the APK and
 * hands it to the system installer. showUpgradeDialog builds the dialog from translated texts. Its
 * confirm button calls checkAndRequestPermissions, which runs the onDownload callback only when
 * nothing is missing. startDownload, which the caller reaches through onDownload, observes
 * DownloadManagerUtil status for toasts and calls installApk when the download completes. When a
 * prompt is shown instead, the user has to press confirm again after granting.
 */
package com.garraro.freevpn.secure.util

import android.Manifest
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import androidx.lifecycle.LifecycleOwner
import com.garraro.freevpn.secure.NEJumperApplication
import com.garraro.freevpn.secure.model.Upgrade
import com.garraro.freevpn.secure.ui.SystemDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder

object UpgradeManager {
    fun showUpgradeDialog(
        context: Context,
        upgrade: Upgrade,
        onDownload: (String) -> Unit,
        onCancel: () -> Unit
    ) {
        // Declared before it is assigned so the click lambdas can capture it and dismiss the
        // finished dialog.
        var dialog: SystemDialog? = null
        val confirmText = LanguageManager.translate("017")
        val normalCancelText = LanguageManager.translate("018")
        val forceCancelText = LanguageManager.translate("072")
        // When force equals "1", the second button shows the text for "072" and copies the link
        // instead of closing.
        val cancelText = if (upgrade.force == "1") forceCancelText else normalCancelText
        val summary = upgrade.summary
        // If any of the three texts is null, no dialog is built or shown, and neither callback
        // ever runs.
        dialog = if(confirmText!=null
            && cancelText!=null && summary!=null){
            SystemDialog.Builder(context)
                .setTitle(LanguageManager.translate("052"))
                .setClick1({ _ ->
                    // 仅负责权限检查与流程编排
                    checkAndRequestPermissions(context) {
                        dialog?.dismiss()
                        // If down_load_url is null, the dialog still closes but onDownload is not
                        // called.
                        upgrade.down_load_url?.let { onDownload(it) }
                    }
                }, confirmText)
                .setClick2({ _ ->
                    if(upgrade.force=="1"){
                        // Forced upgrade: the URL is copied and a toast is shown, but the dialog
                        // stays open and onCancel is never called.
                        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE)
                                as ClipboardManager
                        clipboard.setPrimaryClip(
                            ClipData.newPlainText(
                                "text",
                                upgrade.down_load_url))
                        showToast(context,LanguageManager.translate("071"))
                    }else{
                        dialog?.dismiss()
                        onCancel()
                    }
                },  cancelText)
                .setContent(summary)
                .create()
        }else{
            null
        }
        dialog?.show()
    }

    /**
     * Calls onGranted only when no prompt was needed; every prompt path returns without calling
     * it.
     */
    private fun checkAndRequestPermissions(context: Context, onGranted: () -> Unit) {
        val requiredPermissions = arrayOf(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val packageManager = context.packageManager
            // On API 26 and higher, install-unknown-apps permission is checked first and sends the
            // user to settings if it is missing.
            if (packageManager?.canRequestPackageInstalls() == false) {
                MaterialAlertDialogBuilder(context)
                    .setTitle(LanguageManager.translate("019"))
                    .setMessage(LanguageManager.translate("020"))
                    .setPositiveButton(LanguageManager.translate("021")) { dialog, _ ->
                        val intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES).apply {
                            // The package URI opens the settings page for this app rather than the
                            // general list.
                            data = "package:${NEJumperApplication.appContext.packageName}".toUri()
                        }
                        context.startActivity(intent)
                        dialog.dismiss()
                    }
                    .setNegativeButton(LanguageManager.translate("022")) { dialog, _ ->
                        dialog.dismiss()
                    }
                    .setCancelable(false)
                    .show()
                return
            }
        }

        // Up to API 32 the storage permissions are checked; from API 33 this block is skipped and
        // onGranted runs at once.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) {
            var allGranted = true

            // 检查 READ/WRITE 权限
            requiredPermissions.forEach { permission ->
                if (ContextCompat.checkSelfPermission(
                        context,
                        permission
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    allGranted = false

                    // Requests both permissions with code 1001 on the main thread, posting there
                    // when called from another thread. The context must be an Activity, or the
                    // cast throws.
                    val requestPermission = {
                        if (Looper.myLooper() == Looper.getMainLooper()) {
                            ActivityCompat.requestPermissions(
                                context as Activity,
                                requiredPermissions,
                                1001
                            )
                        } else {
                            Handler(Looper.getMainLooper()).post {
                                ActivityCompat.requestPermissions(
                                    context as Activity,
                                    requiredPermissions,
                                    1001
                                )
                            }
                        }
                    }
                    requestPermission()
                    // Because forEach is inline, this return exits checkAndRequestPermissions
                    // itself after the first missing permission.
                    return
                }
            }

            // allGranted is always true when reached, since any missing permission returns
            // earlier.
            if (allGranted) onGranted()
        } else onGranted()
    }

    fun startDownload(
        context: Context,
        downloadUrl: String
    ) {
        val downloadManagerUtil = DownloadManagerUtil(context)

        // The context must be a LifecycleOwner, or this cast throws; both observers are bound to
        // its lifecycle. Progress updates are ignored.
        downloadManagerUtil.downloadProgress.observe(context as LifecycleOwner) { progress ->
        }

        downloadManagerUtil.downloadStatus.observe(context) { status ->
            when (status) {
                is DownloadManagerUtil.DownloadStatus.Success -> {
                    showToast(context, LanguageManager.translate("012"))
                }

                is DownloadManagerUtil.DownloadStatus.Error -> {
                    // The error message from the status is appended after the translated text.
                    showToast(context,LanguageManager.translate("013") + ": " + status.message)
                }

                is DownloadManagerUtil.DownloadStatus.Canceled -> {
                    showToast(context, LanguageManager.translate("014"))
                }

                else -> {

                }
            }
        }

        // When the download completes, the callback receives the file URI and passes it to
        // installApk.
        downloadManagerUtil.startDownload(downloadUrl,null, true) { uri ->
            installApk(context, uri)
        }
    }

    private fun installApk(context: Context, uri: Uri) {
        val installIntent = Intent(Intent.ACTION_VIEW).apply {
            // NEW_TASK allows starting from a non-Activity context, and the read grant lets the
            // installer open the content URI.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            setDataAndType(uri, "application/vnd.android.package-archive")
        }
        context.startActivity(installIntent)
    }

    private fun showToast(context: Context, message: String?) {
        // Only the empty string is skipped; a null message still reaches Toast.makeText.
        if(message!=""){
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        }
    }
}
