/*
 * Robolectric tests of LoginActivity's two tabs: login, and registration with guest login. open
 * builds the activity, selects a tab and waits until that tab's button exists, because the tab
 * content appears later. type and click then act on the activity stored in the field. Tests check
 * toasts, the stored user and token, and that input rejected on the device sends no request to the
 * stub server.
 */
package com.garraro.freevpn.secure

import android.widget.Button
import android.widget.EditText
import com.garraro.freevpn.secure.service.network.NetworkManager
import com.garraro.freevpn.secure.ui.dashboard.DashboardActivity
import com.garraro.freevpn.secure.ui.login.LoginActivity
import com.garraro.freevpn.secure.util.LanguageManager
import com.garraro.freevpn.secure.util.StorageUtil
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric

class LoginTest : AppTest() {
    /**
     * Set by open; type and click throw UninitializedPropertyAccessException if open has not run
     * first.
     */
    private lateinit var activity: LoginActivity

    private fun open(tab: Int = 0): LoginActivity {
        activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        activity.findViewById<TabLayout>(R.id.tabLayout).getTabAt(tab)!!.select()
        // Tab 0 holds btnLogin and tab 1 holds btnRegister, so the wait targets the button of the
        // chosen tab.
        waitUntil("tab $tab") { activity.findViewById<Button>(if (tab == 0) R.id.btnLogin else R.id.btnRegister) != null }
        return activity
    }

    private fun type(id: Int, text: String) = activity.findViewById<EditText>(id).setText(text)

    private fun click(id: Int) = activity.findViewById<Button>(id).performClick()

    @Test
    fun loginOpensTheDashboardWithUserAndToken() {
        val registered = signIn("carol", "secret1")
        // The form is still prefilled with "carol" afterwards, so clearUserData keeps the name the
        // form reads.
        StorageUtil.clearUserData()
        open()
        assertEquals("carol", activity.findViewById<EditText>(R.id.etUsername).text.toString())
        type(R.id.etPassword, "secret1")
        click(R.id.btnLogin)
        next(activity, DashboardActivity::class.java)
        assertEquals("carol", StorageUtil.getUser()!!.username)
        // A new login must bring a token different from the one issued at registration.
        assert(StorageUtil.getToken() != registered.token)
    }

    @Test
    fun aWrongPasswordShowsTheServersMessage() {
        signIn("carol", "secret1")
        open()
        type(R.id.etUsername, "carol")
        type(R.id.etPassword, "wrong1")
        click(R.id.btnLogin)
        waitUntil("toast") { toast() == "Wrong username or password" }
    }

    @Test
    fun emptyFieldsAndNoNetworkSendNothing() {
        open()
        click(R.id.btnLogin)
        assertEquals(LanguageManager.translate("005"), toast())
        type(R.id.etUsername, "carol")
        type(R.id.etPassword, "secret1")
        // With networkIsVailed false the click must be refused on the device with tip "006".
        NetworkManager.networkIsVailed = false
        click(R.id.btnLogin)
        assertEquals(LanguageManager.translate("006"), toast())
        // A count of 0 shows that neither refused click reached the server.
        assertEquals(0, stub.server.requestCount)
    }

    @Test
    fun guestLoginStoresAGuest() {
        open(1)
        click(R.id.btnGuestLogin)
        next(activity, DashboardActivity::class.java)
        // "0" is the usertype the stub gives a guest.
        assertEquals("0", StorageUtil.getUser()!!.usertype)
    }

    @Test
    fun registerChecksNamePasswordAndConfirmationInOrder() {
        open(1)
        click(R.id.btnRegister)
        // Checks run in order: an empty name gives "003", then a 5-character password gives "009",
        // then a confirmation that differs gives "010".
        assertEquals(LanguageManager.translate("003"), toast())
        type(R.id.etUsername, "dave")
        type(R.id.etPassword, "12345")
        click(R.id.btnRegister)
        assertEquals(LanguageManager.translate("009"), toast())
        type(R.id.etPassword, "123456")
        type(R.id.etConfirmPassword, "123457")
        click(R.id.btnRegister)
        assertEquals(LanguageManager.translate("010"), toast())
        assertEquals(0, stub.server.requestCount)
    }

    @Test
    fun registerOpensTheDashboardAndATakenNameIsRefused() {
        signIn("erin", "secret1")
        // clearAll removes the token that signIn stored, so the later null check shows the refused
        // registration saved nothing.
        StorageUtil.clearAll()
        open(1)
        type(R.id.etUsername, "erin")
        type(R.id.etPassword, "secret2")
        type(R.id.etConfirmPassword, "secret2")
        click(R.id.btnRegister)
        waitUntil("toast") { toast() == "The username is taken" }
        assertNull(StorageUtil.getToken())
        // Only the name changes; the password fields still hold "secret2".
        type(R.id.etUsername, "frank")
        click(R.id.btnRegister)
        next(activity, DashboardActivity::class.java)
        assertEquals("frank", StorageUtil.getUser()!!.username)
    }
}
