package com.garraro.freevpn.secure.model

import com.garraro.freevpn.secure.NEJumperApplication

/** Fields every request carries: the app version, which the upgrade check compares. */
open class BaseRequest {
    val version: String = NEJumperApplication.appContext.let {
        it.packageManager.getPackageInfo(it.packageName, 0).versionName ?: ""
    }
}
