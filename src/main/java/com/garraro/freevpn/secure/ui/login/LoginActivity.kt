/*
 * A two-tab screen whose tabs swap a single fragment in fragment_container: the first tab shows
 * the login form and the second shows the registration form. Both tab labels are translated texts.
 */
package com.garraro.freevpn.secure.ui.login

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.garraro.freevpn.secure.R
import com.garraro.freevpn.secure.util.LanguageManager
import com.google.android.material.tabs.TabLayout

/** Login and register, one tab each. */
class LoginActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        val tabs = findViewById<TabLayout>(R.id.tabLayout)
        tabs.addTab(tabs.newTab().setText(LanguageManager.translate("001")))
        tabs.addTab(tabs.newTab().setText(LanguageManager.translate("007")))
        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) = showTab(tab.position)
            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        // On re-creation the fragment manager restores the form that was shown, so the login page
        // is added here only on a first start.
        if (savedInstanceState == null) showTab(0)
    }

    /**
     * replace() keeps exactly one form in the container; any position other than 0 shows
     * registration.
     */
    private fun showTab(position: Int) {
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, if (position == 0) LoginFragment() else RegisterFragment())
            .commit()
    }
}
