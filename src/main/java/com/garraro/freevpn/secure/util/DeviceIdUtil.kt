package com.garraro.freevpn.secure.util

import android.content.Context
import android.provider.Settings

object DeviceIdUtil {
    fun getDeviceId(context: Context): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""

    /** The language code the user chose, else the device's. */
    fun getLocale(): String = StorageUtil.getCustomLocale()?.code ?: java.util.Locale.getDefault().language
}
