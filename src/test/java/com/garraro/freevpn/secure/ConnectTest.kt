/*
 * Robolectric tests of the dashboard's connect button, run against the inherited stub server. The
 * connect helper stores a custom line, opens the dashboard for a signed-in user and clicks the
 * button. startedService then plays Android's part: it accepts the VPN consent request and builds
 * the service from the intent the app sent. Tests read the fragment's connectStatus, its texts and
 * the service's v2ray core; they expect 2 while the service runs and 0 when idle or refused.
 */
package com.garraro.freevpn.secure

import android.app.Activity
import android.content.Intent
import com.garraro.freevpn.secure.model.Line
import com.garraro.freevpn.secure.model.User
import com.garraro.freevpn.secure.service.V2RayVpnService
import com.garraro.freevpn.secure.ui.dashboard.DashboardFragment
import com.garraro.freevpn.secure.ui.dashboard.createCountDownTimer
import com.garraro.freevpn.secure.ui.line.LineFragment
import com.garraro.freevpn.secure.util.LanguageManager
import com.garraro.freevpn.secure.util.StorageUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class ConnectTest : AppTest() {
    /**
     * A getter, so the application is looked up at each use instead of being captured once.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * The line is saved before the dashboard is built, so the click acts on it; the default line
     * has id "1".
     */
    private fun connect(line: Line = Line("1", "Tokyo", "jp", "1"), user: User = signIn()): DashboardFragment {
        StorageUtil.saveCustomLine(line)
        val fragment = dashboard(user)
        fragment.binding.connectBtn.performClick()
        return fragment
    }

    /** Grants VPN consent, then starts the service for the intent the app sent, as Android would. */
    private fun startedService(fragment: DashboardFragment): V2RayVpnService {
        val activity = shadowOf(fragment.requireActivity())
        var consent: Intent? = null
        // The intent is captured inside the poll because nextStartedActivityForResult removes the
        // entry it returns, so a second read would give null.
        waitUntil("consent request") { activity.nextStartedActivityForResult?.also { consent = it.intent } != null }
        // RESULT_OK stands for the user accepting the system consent dialog, which lets the
        // fragment go on to start the service.
        activity.receiveResult(consent, Activity.RESULT_OK, null)
        var intent: Intent? = null
        waitUntil("service start") { shadowOf(app).nextStartedService?.also { intent = it } != null }
        // startCommand(0, 1) passes flags 0 and start id 1, as on a first start; get() returns the
        // service so tests can inspect its v2rayPoint.
        return Robolectric.buildService(V2RayVpnService::class.java, intent).create().startCommand(0, 1).get()
    }

    @Test
    fun connectRunsTheCoreAndDisconnectStopsTheService() {
        val fragment = connect()
        val service = startedService(fragment)
        assertEquals(2, fragment.connectStatus)
        assertEquals(LanguageManager.translate("024"), fragment.binding.tvConnectText.text)
        assertTrue(service.v2rayPoint.isRunning)
        // The core must be pointed at stub node "11" on loopback, the node chosen while it
        // answers.
        assertEquals("127.0.0.1:" + stub.nodes.getValue("11").localPort, service.v2rayPoint.domainName)

        // A second click while connected disconnects; the service stops itself, which
        // isStoppedBySelf reports.
        fragment.binding.connectBtn.performClick()
        waitUntil("service stop") { shadowOf(service).isStoppedBySelf }
        assertFalse(service.v2rayPoint.isRunning)
        assertEquals(0, fragment.connectStatus)
    }

    @Test
    fun aRefusingTestServerIsIgnoredOnTheNextRequest() {
        // Closing node "11" makes it refuse connections, so the expected address moves to node
        // "12".
        stub.nodes.getValue("11").close()
        val fragment = connect()
        assertEquals("127.0.0.1:" + stub.nodes.getValue("12").localPort, startedService(fragment).v2rayPoint.domainName)
    }

    @Test
    fun noTimeLeftOffersTheReward() {
        val user = signIn()
        // With vipUntil at 0 the account has no time left, so the click must offer the reward
        // dialog instead of connecting.
        stub.accounts.getValue(user.username!!).vipUntil = 0
        val fragment = connect(user = user)
        waitUntil("reward dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertTrue(texts(ShadowDialog.getLatestDialog().window!!.decorView).contains(LanguageManager.translate("081")))
        assertEquals(0, fragment.connectStatus)
        // Null means no service start was ever queued.
        assertEquals(null, shadowOf(app).nextStartedService)
    }

    @Test
    fun aLineWithoutAnIdReturnsTheButtonToIdle() {
        // A line with a null id must end the attempt at once, leaving status 0 and the button
        // enabled.
        val fragment = connect(Line(null, "Tokyo", "jp", "1"))
        assertEquals(0, fragment.connectStatus)
        assertTrue(fragment.binding.connectBtn.isEnabled)
    }

    @Test
    fun withoutALineTheLineListOpens() {
        val fragment = dashboard()
        fragment.binding.connectBtn.performClick()
        waitUntil("line list") { fragment.childFragmentManager.fragments.any { it is LineFragment } }
        assertEquals(0, fragment.connectStatus)
    }

    @Test
    fun theCountdownEndingOnAPaidLineDisconnects() {
        val fragment = connect(Line("2", "New York", "us", "0"))
        val service = startedService(fragment)
        // Finishing a timer made with 0 simulates the time running out without waiting; the
        // fragment must stop the service and show tip "073".
        createCountDownTimer(0, fragment).onFinish()
        waitUntil("service stop") { shadowOf(service).isStoppedBySelf }
        assertEquals(0, fragment.connectStatus)
        assertEquals(LanguageManager.translate("073"), fragment.binding.tvTipTime.text)
    }
}
