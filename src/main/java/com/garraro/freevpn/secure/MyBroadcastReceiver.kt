/*
 * When a broadcast with the app's own action arrives, the fragment last passed to
 * setTargetFragment reloads its user info. setTargetFragment must be called before the broadcast
 * arrives. Until then nothing is refreshed, and the same holds when the target is neither a
 * DashboardFragment nor a ProfileFragment. The extra_data string is only logged.
 */
package com.garraro.freevpn.secure

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

import androidx.fragment.app.Fragment

import com.garraro.freevpn.secure.ui.dashboard.DashboardFragment
import com.garraro.freevpn.secure.ui.profile.ProfileFragment

class MyBroadcastReceiver : BroadcastReceiver() {
    // 目标 Fragment 引用
    private var targetFragment: Fragment? = null

    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action
        Log.d("MyBroadcastReceiver", "Received broadcast with action: $action")
        // Any other action is logged above and then ignored.
        if (action == "com.garraro.freevpn.secure.MyBroadcastReceiver") {
            val extraData = intent.getStringExtra("extra_data")
            Log.d("MyBroadcastReceiver", "Received data: $extraData")

            // 判断目标 Fragment 类型并调用相应的更新方法
            when (val fragment = targetFragment) {
                is DashboardFragment -> {
                    fragment.setupUserInfo()
                }

                is ProfileFragment -> {
                    fragment.setupUserInfo()
                }
            }

        }
    }

    /**
     * A later call replaces the earlier target, and the receiver keeps it in a plain field.
     */
    fun setTargetFragment(fragment: Fragment) {
        targetFragment = fragment
    }
}
