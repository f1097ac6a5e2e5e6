package com.garraro.freevpn.secure.config

import com.garraro.freevpn.secure.util.DeviceIdUtil

object AppConfig {
    /** Code of the language the texts are shown in: the stored custom locale, else the device's. */
    var LANG: String? = DeviceIdUtil.getLocale()
}
