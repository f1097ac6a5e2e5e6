/*
 * Hosts three pages in one container. Each page is added once and then shown or hidden, so it
 * keeps its state between switches, and the bottom bar picks which page is visible. A broadcast
 * receiver lives as long as the activity: it is registered in onCreate, pointed at the page that
 * should react, and unregistered in onDestroy.
 */
package com.garraro.freevpn.secure.ui.dashboard

import android.content.Context
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.garraro.freevpn.secure.MyBroadcastReceiver
import com.garraro.freevpn.secure.R
import com.garraro.freevpn.secure.ui.payment.PaymentFragment
import com.garraro.freevpn.secure.ui.profile.ProfileFragment
import com.google.android.material.bottomnavigation.BottomNavigationView

/** The main screen: connect, recharge and profile pages, shown and hidden from the bottom bar. */
class DashboardActivity : AppCompatActivity() {
    private val receiver = MyBroadcastReceiver()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dashboard)
        // Pages the fragment manager restored after a re-creation are used again
        val pages: List<Fragment> = listOf(DashboardFragment(), PaymentFragment(), ProfileFragment())
            .mapIndexed { i, page -> supportFragmentManager.findFragmentByTag("page$i") ?: page }
        // On re-creation the restored pages are already in the container, and adding them again
        // would duplicate them. The tags page0 to page2 let the lookup above find them.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().apply {
                pages.forEachIndexed { i, page -> add(R.id.main_content, page, "page$i") }
                hide(pages[1])
                hide(pages[2])
            }.commit()
        }

        findViewById<BottomNavigationView>(R.id.bottomNavigation1).setOnItemSelectedListener { item ->
            val shown = when (item.itemId) {
                R.id.iRecharge -> pages[1]
                R.id.iMy -> pages[2]
                else -> pages[0]
            }
            supportFragmentManager.beginTransaction().apply {
                // Hides every page but the chosen one instead of replacing it, so no page is
                // re-created on a tap. For example, tapping iMy shows pages[2] and hides pages[0]
                // and pages[1].
                pages.forEach { if (it === shown) show(it) else hide(it) }
            }.commit()
            // The payment page reloads itself when shown; a payment there refreshes the dashboard
            receiver.setTargetFragment(if (shown is ProfileFragment) shown else pages[0])
            true
        }

        receiver.setTargetFragment(pages[0])
        val filter = IntentFilter("com.garraro.freevpn.secure.MyBroadcastReceiver")
        // From TIRAMISU on, the call takes an export flag; RECEIVER_NOT_EXPORTED limits delivery
        // to broadcasts sent from within the app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(receiver, filter)
        }
    }

    /**
     * Matches the registration in onCreate; without it the receiver would stay registered after
     * the activity is gone.
     */
    override fun onDestroy() {
        unregisterReceiver(receiver)
        super.onDestroy()
    }
}
