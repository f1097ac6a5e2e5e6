/*
 * Robolectric tests of SplashActivity's start-up chain. The chain finds a reachable API domain,
 * fetches the API list, the language package and the upgrade information, then opens login or,
 * with a token the server accepts, the dashboard. Helpers shape the inputs: deadUrl gives an
 * address that refuses connections, storeDomains seeds the stored domains, and failing or an
 * inline dispatcher make chosen paths fail while every other request goes to stub.dispatch. A
 * failed language or upgrade step must not block login, but a failed API list with no stored
 * domains, or no reachable domain at all, stops at "Network unavailable".
 */
package com.garraro.freevpn.secure

import android.os.Looper
import android.widget.TextView
import com.garraro.freevpn.secure.model.Api
import com.garraro.freevpn.secure.model.ApiLink
import com.garraro.freevpn.secure.model.ApiPath
import com.garraro.freevpn.secure.service.network.NetworkManager
import com.garraro.freevpn.secure.ui.dashboard.DashboardActivity
import com.garraro.freevpn.secure.ui.login.LoginActivity
import com.garraro.freevpn.secure.ui.splash.SplashActivity
import com.garraro.freevpn.secure.util.LanguageManager
import com.garraro.freevpn.secure.util.StorageUtil
import java.net.ServerSocket
import java.time.Duration
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class StartupTest : AppTest() {
    /**
     * Binding port 0 picks a free port, and closing the socket at once leaves an address where
     * nothing listens, so connections are refused.
     */
    private fun deadUrl() = "http://127.0.0.1:" + ServerSocket(0).use { it.localPort } + "/"

    private fun storeDomains(vararg domains: String) =
        StorageUtil.saveApi(Api(domains.toList(), ApiPath(ApiLink("", ""))))

    private fun splash() = Robolectric.buildActivity(SplashActivity::class.java).setup().get()

    /** Lets the stub answer [paths] with an HTTP error and everything else as usual. */
    private fun failing(vararg paths: String) {
        stub.server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse =
                if (request.path in paths) MockResponse().setResponseCode(500) else stub.dispatch(request)
        }
    }

    @Test
    fun firstStartFetchesTheLanguagePackageAndOpensLogin() {
        val login = next(splash(), LoginActivity::class.java)
        assertEquals(listOf("en", "zh"), StorageUtil.getLocaleDict()!!.map { it.code })
        // The first stored domain must be the stub's, taken from the fetched API list.
        assertEquals(stub.url, StorageUtil.api!!.domain[0])
        assertEquals("Log in", LanguageManager.translate("001"))
        assertTrue(texts(login.window.decorView).contains("Guest login"))
    }

    @Test
    fun aStoredTokenLogsInAutomatically() {
        val user = signIn()
        val dashboard = next(splash(), DashboardActivity::class.java)
        waitUntil("user name") { texts(dashboard.window.decorView).contains(user.username) }
    }

    @Test
    fun aTokenTheServerRefusesOpensLogin() {
        StorageUtil.saveToken("expired")
        next(splash(), LoginActivity::class.java)
    }

    @Test
    fun aDeadDomainIsSkipped() {
        storeDomains(deadUrl(), stub.url)
        next(splash(), LoginActivity::class.java)
    }

    @Test
    fun everyDomainDeadMeansNetworkUnavailable() {
        storeDomains(deadUrl(), deadUrl())
        val splash = splash()
        waitUntil("network unavailable") { !NetworkManager.networkIsVailed }
        assertEquals("Network unavailable", toast())
        // Neither dead domain reaches the stub, so the count stays 0 and no next screen is
        // started.
        assertEquals(0, stub.server.requestCount)
        assertNull(shadowOf(splash).nextStartedActivity)
    }

    @Test
    fun aFailedApiListWithNoStoredDomainsMeansNetworkUnavailable() {
        failing("/api/apiList")
        val splash = splash()
        waitUntil("network unavailable") { !NetworkManager.networkIsVailed }
        assertEquals("Network unavailable", toast())
        // Only the failed apiList request reached the stub; with no stored domains nothing else is
        // tried.
        assertEquals(1, stub.server.requestCount)
        assertNull(shadowOf(splash).nextStartedActivity)
    }

    @Test
    fun failedLanguageAndUpgradeChecksStillOpenLogin() {
        failing("/api/langPackage", "/api/upgrade")
        next(splash(), LoginActivity::class.java)
    }

    @Test
    fun aFailedPackageDownloadStillOpensLogin() {
        failing("/files/lang.zip")
        next(splash(), LoginActivity::class.java)
        // A failed download must leave no locale stored.
        assertNull(StorageUtil.getLocale())
    }

    @Test
    fun theLoadingDotsStopWhenTheSplashIsDestroyed() {
        // Destroyed right after setup; the text must not change over a second of idle main looper,
        // which shows the dot animation was cancelled.
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().destroy().get()
        val text = splash.findViewById<TextView>(R.id.loadingTextView)
        val shown = text.text.toString()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(shown, text.text.toString())
    }

    @Test
    fun aPackageWithTheWrongMd5IsNotUnpacked() {
        stub.server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse =
                if (request.path == "/files/lang.zip") MockResponse().setBody("not the package") else stub.dispatch(request)
        }
        next(splash(), LoginActivity::class.java)
        assertNull(StorageUtil.getLocaleDict())
        assertNull(StorageUtil.getLocale())
    }

    @Test
    fun aNewerVersionAsksToUpgradeAndCancelGoesOn() {
        stub.settings.addProperty("latest_version", "9.0.0")
        val splash = splash()
        waitUntil("upgrade dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()
        // The dialog's text must start with the new version.
        assertTrue(texts(dialog.window!!.decorView).any { it.startsWith("9.0.0") })
        // Cancel must continue the chain to login.
        dialog.findViewById<android.view.View>(R.id.tv_cancel).performClick()
        next(splash, LoginActivity::class.java)
    }
}
