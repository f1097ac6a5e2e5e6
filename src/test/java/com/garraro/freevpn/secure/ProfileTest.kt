/*
 * Robolectric tests of the profile tab: user info, logout, cache clearing, password change, the
 * customer service and home page items, upgrade checks and language switching. open stores the
 * stub's API list first and then opens the iMy tab on a dashboard. It keeps the fragment in page
 * for click and the tests. The actions run asynchronously, so most checks wait on a toast, a
 * dialog, a child fragment or the next started activity.
 */
package com.garraro.freevpn.secure

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.garraro.freevpn.secure.repository.ApiRespository
import com.garraro.freevpn.secure.repository.UserRepository
import com.garraro.freevpn.secure.ui.dashboard.DashboardActivity
import com.garraro.freevpn.secure.ui.login.LoginActivity
import com.garraro.freevpn.secure.ui.password.PasswordFragment
import com.garraro.freevpn.secure.ui.profile.ProfileFragment
import com.garraro.freevpn.secure.ui.web.WebViewFragment
import com.garraro.freevpn.secure.util.LanguageManager
import com.garraro.freevpn.secure.util.StorageUtil
import java.io.File
import java.net.URL
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class ProfileTest : AppTest() {
    private lateinit var page: ProfileFragment

    private fun open(): ProfileFragment {
        // The API list is saved before the tab opens, so the links the menu items use point at the
        // stub.
        StorageUtil.saveApi(runBlocking { ApiRespository.apiUrlList("device") }.getOrThrow())
        page = tab(dashboard(), R.id.iMy)
        return page
    }

    private fun click(id: Int) = page.requireView().findViewById<View>(id).performClick()

    private fun dialog() = ShadowDialog.getLatestDialog()

    @Test
    fun showsTheUserAndLogoutOpensLogin() {
        open()
        // "alice" is the name the default signIn registers, and the same user logs in again at the
        // end of the password test.
        assertTrue(texts(page.requireView()).containsAll(listOf("alice", StorageUtil.getUser()!!.vip_time_)))
        assertEquals(View.VISIBLE, page.requireView().findViewById<View>(R.id.vipIcon).visibility)
        click(R.id.btnLogout)
        next(page.requireActivity(), LoginActivity::class.java)
        assertNull(StorageUtil.getToken())
        // Logout drops the token but keeps the stored user.
        assertNotNull(StorageUtil.getUser())
    }

    @Test
    fun clearCacheAsksThenClearsAllUserData() {
        open()
        click(R.id.menuClearCache)
        (dialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        next(page.requireActivity(), LoginActivity::class.java)
        assertNull(StorageUtil.getUser())
        assertNull(StorageUtil.getApi())
    }

    @Test
    fun changePasswordChecksLocallyThenOnTheServer() {
        open()
        click(R.id.menuChangePassword)
        waitUntil("password page") { page.childFragmentManager.fragments.any { it is PasswordFragment } }
        // Fills the three fields of the password page and saves, reusing the same page for each
        // attempt.
        fun submit(old: String, new: String, confirm: String) {
            page.requireView().findViewById<EditText>(R.id.etOldPassword).setText(old)
            page.requireView().findViewById<EditText>(R.id.etPassword).setText(new)
            page.requireView().findViewById<EditText>(R.id.etConfirmPassword).setText(confirm)
            click(R.id.btnSave)
        }
        // Local checks run first: "short" fails the length check with "009", then differing
        // entries give "010", and only then does the server judge the old password.
        submit("secret1", "short", "short")
        assertEquals(LanguageManager.translate("009"), toast())
        submit("secret1", "newpass1", "newpass2")
        assertEquals(LanguageManager.translate("010"), toast())
        submit("wrong11", "newpass1", "newpass1")
        waitUntil("server answer") { toast() == "The old password is wrong" }
        submit("secret1", "newpass1", "newpass1")
        // A successful change closes the page; logging in with the new password shows the server
        // stored it.
        waitUntil("page closed") { page.childFragmentManager.fragments.none { it is PasswordFragment } }
        assertTrue(runBlocking { UserRepository.login("alice", "newpass1", "") }.isSuccess)
    }

    @Test
    fun customerServiceOpensInTheAppAndHomePageShowsADialog() {
        open()
        click(R.id.menuCustomerService)
        val manager = page.parentFragmentManager
        waitUntil("web page") { manager.fragments.any { it is WebViewFragment } }
        val web = manager.fragments.filterIsInstance<WebViewFragment>().single()
        // The customer page URL is the stub base, the page path and the stored user's user field.
        assertEquals(stub.url + "page/customer?user=" + StorageUtil.getUser()!!.user, shadowOf(web.requireView().findViewById<android.webkit.WebView>(R.id.webView)).lastLoadedUrl)
        assertEquals(View.INVISIBLE, page.requireActivity().findViewById<View>(R.id.bottomLayout).visibility)
        web.requireView().findViewById<View>(R.id.btnClose).performClick()
        // Closing the web page brings the bottom bar back.
        waitUntil("bar back") { page.requireActivity().findViewById<View>(R.id.bottomLayout).visibility == View.VISIBLE }

        click(R.id.menuHomePage)
        // The home page dialog has no cancel button.
        assertEquals(View.GONE, dialog().findViewById<View>(R.id.tv_cancel).visibility)
    }

    @Test
    fun upgradeCheckSaysLatestOrDownloadsAndInstalls() {
        open()
        click(R.id.menuCheckUpgrade)
        // With the stub's default version no upgrade is offered, so tip "080" is shown.
        waitUntil("no upgrade") { toast() == LanguageManager.translate("080") }

        // A newer latest_version with force "1" makes the next check show the upgrade dialog.
        stub.settings.addProperty("latest_version", "2.0.0")
        stub.settings.addProperty("force", "1")
        click(R.id.menuCheckUpgrade)
        waitUntil("upgrade dialog") { dialog()?.isShowing == true }
        // Cancel on this dialog copies the download link to the clipboard and leaves the dialog
        // showing.
        dialog().findViewById<View>(R.id.tv_cancel).performClick()
        val clipboard = page.requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(stub.url + "files/app.apk", clipboard.primaryClip!!.getItemAt(0).text)
        assertTrue(dialog().isShowing)

        // Allowing package installs lets OK download the file and start the installer instead of
        // asking for permission.
        shadowOf(page.requireContext().packageManager).setCanRequestPackageInstalls(true)
        dialog().findViewById<View>(R.id.tv_ok).performClick()
        var install: Intent? = null
        waitUntil("installer") { shadowOf(page.requireActivity()).nextStartedActivity?.also { install = it } != null }
        assertEquals("application/vnd.android.package-archive", install!!.type)
        // The stub serves "apk 2.0.0" as the file body, which must be saved as app.apk in
        // filesDir.
        assertEquals("apk 2.0.0", File(page.requireContext().filesDir, "app.apk").readText())
    }

    @Test
    fun aPickedLanguageSwitchesTheTextsAndRestartsTheDashboard() {
        // The language package is fetched from the stub and unpacked before the tab opens, so the
        // language list has entries.
        val zip = File.createTempFile("lang", ".zip").apply { writeBytes(URL(stub.url + "files/lang.zip").readBytes()) }
        LanguageManager.unzipAndReadLangConfig(zip.path)
        open()
        click(R.id.menuLanguage)
        var list: RecyclerView? = null
        waitUntil("languages") {
            list = page.view?.findViewById(R.id.recyclerView)
            list?.findViewHolderForAdapterPosition(1) != null
        }
        // Position 1 of the list is the "zh" entry, as the assertions below confirm.
        list!!.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // Picking a language restarts DashboardActivity, after which translations come from the
        // new locale.
        next(page.requireActivity(), DashboardActivity::class.java)
        assertEquals("zh", StorageUtil.getCustomLocale()!!.code)
        assertEquals("登录", LanguageManager.translate("001"))
    }
}
