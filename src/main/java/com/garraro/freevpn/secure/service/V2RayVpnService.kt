/*
 * Runs a VPN whose traffic is handled by a V2Ray core instance. A start intent must carry a config
 * string; the service then builds the tunnel interface, hands the config to the core and starts
 * its loop. onCreate registers a stop receiver, and onDestroy unregisters it and also stops the
 * core if it still runs.
 */
package com.garraro.freevpn.secure.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.VpnService
import android.os.Build
import android.os.ParcelFileDescriptor
import com.garraro.freevpn.secure.R
import java.net.InetAddress
import libv2ray.V2RayPoint

/**
 * The VPN: a tunnel for all traffic, served by the V2Ray core. Key 4 on the service action stops
 * the core and the service.
 */
class V2RayVpnService : VpnService() {
    val v2rayPoint = V2RayPoint()
    private var tunnel: ParcelFileDescriptor? = null

    private val stopReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.getIntExtra("key", 0) == 4) stopV2Ray()
        }
    }

    override fun onCreate() {
        super.onCreate()
        val filter = IntentFilter(ACTION_SERVICE)
        // From API 33 a runtime receiver must state whether it is exported; not exported means
        // only broadcasts from this app or the system reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(stopReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(stopReceiver, filter)
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val config = intent?.getStringExtra(EXTRA_CONFIG)
        // A sticky restart after the process is killed delivers a null intent, which lands here
        // and stops the service instead of running without a config.
        if (config == null) {
            stopSelf()
            return START_NOT_STICKY
        }
        tunnel = Builder()
            .setSession(getString(R.string.app_name))
            .addAddress(InetAddress.getByAddress(byteArrayOf(10, 1, 10, 1)), 30)
            .addRoute(InetAddress.getByAddress(ByteArray(4)), 0)
            .establish()
        v2rayPoint.configureFileContent = config
        v2rayPoint.runLoop()
        return START_STICKY
    }

    private fun stopV2Ray() {
        v2rayPoint.stopLoop()
        tunnel?.close()
        tunnel = null
        stopSelf()
    }

    override fun onDestroy() {
        unregisterReceiver(stopReceiver)
        if (v2rayPoint.isRunning) stopV2Ray()
        super.onDestroy()
    }

    companion object {
        const val ACTION_SERVICE = "com.garraro.freevpn.secure.action.service"
        const val EXTRA_CONFIG = "config"
    }
}
