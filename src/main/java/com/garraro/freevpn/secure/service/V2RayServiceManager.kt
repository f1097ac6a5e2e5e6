package com.garraro.freevpn.secure.service

import android.content.Context
import android.content.Intent

object V2RayServiceManager {
    /** Starts the VPN service, which runs the V2Ray core with this config. */
    fun startV2Ray(context: Context, config: String) {
        context.startService(Intent(context, V2RayVpnService::class.java).putExtra(V2RayVpnService.EXTRA_CONFIG, config))
    }
}
