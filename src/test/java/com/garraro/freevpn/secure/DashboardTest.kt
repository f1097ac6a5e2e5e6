/*
 * Robolectric tests of the dashboard fragment's content: user time, the chosen line, the marquee
 * notice and its in-app link, the proxy mode, line picking and the reward button. The open helper
 * builds the dashboard through the inherited dashboard helper and keeps the fragment in
 * lastDashboard. This lets tests that hold only the binding still reach the fragment and its child
 * fragment manager. Server state lives in the inherited stub, which a test edits to make the
 * server disagree with what the screen shows.
 */
package com.garraro.freevpn.secure

import android.text.Spanned
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.garraro.freevpn.secure.model.Line
import com.garraro.freevpn.secure.model.User
import com.garraro.freevpn.secure.ui.dashboard.MarqueeLinkSpan
import com.garraro.freevpn.secure.ui.line.LineFragment
import com.garraro.freevpn.secure.ui.web.WebViewFragment
import com.garraro.freevpn.secure.util.LanguageManager
import com.garraro.freevpn.secure.util.StorageUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test

class DashboardTest : AppTest() {
    @Test
    fun showsUserTimeLineAndMarqueeWithInAppLinks() {
        val user = signIn()
        StorageUtil.saveCustomLine(Line("2", "New York", "us", "0"))
        val b = open(user).binding
        assertEquals(user.vip_time_, b.dateLabel.text)
        assertEquals(View.VISIBLE, b.vipIcon.visibility)
        assertEquals(LanguageManager.translate("066"), b.receiveTextView.text)
        assertTrue(b.receiveTextView.isEnabled)
        // Only hours and minutes are pinned, so less than an hour must remain on the countdown
        // while the seconds may vary.
        assertTrue(b.tvTipTime.text.matches(Regex("00:59:\\d\\d")))
        assertEquals("New York", b.lineTitleLabel.text)
        assertNotNull(b.imgFlag.drawable)
        waitUntil("marquee") { b.frameNotice.visibility == View.VISIBLE }
        assertTrue(b.textNotice.text.contains("New line: Singapore"))
        val text = b.textNotice.text as Spanned
        // single() also asserts that the notice carries exactly one link span; clicking it must
        // open a WebViewFragment inside the dashboard.
        text.getSpans(0, text.length, MarqueeLinkSpan::class.java).single().onClick(b.textNotice)
        waitUntil("web page") { dashboardFragment.childFragmentManager.fragments.any { it is WebViewFragment } }
        // The bottom bar is hidden while the web page covers the dashboard.
        assertEquals(View.INVISIBLE, dashboardFragment.requireActivity().findViewById<View>(R.id.bottomLayout).visibility)
    }

    /**
     * Throws if no dashboard was opened through open() in this test.
     */
    private val dashboardFragment get() = lastDashboard!!
    private var lastDashboard: com.garraro.freevpn.secure.ui.dashboard.DashboardFragment? = null

    private fun open(user: User = signIn()) = dashboard(user).also { lastDashboard = it }

    @Test
    fun modeIsSavedOnlyWhileIdle() {
        val b = open().binding
        b.tvModeRule.performClick()
        assertEquals(1, StorageUtil.getUserMode())
        // Setting status 2 directly mimics a running connection, so the next mode change must be
        // refused with toast "091" and the stored mode must stay 1.
        dashboardFragment.connectStatus = 2
        b.tvModeGlobal.performClick()
        assertEquals(LanguageManager.translate("091"), toast())
        assertEquals(1, StorageUtil.getUserMode())
        dashboardFragment.connectStatus = 0
        b.tvModeGlobal.performClick()
        assertEquals(0, StorageUtil.getUserMode())
    }

    @Test
    fun aPickedLineIsShownAndStored() {
        val b = open().binding
        b.exchangeLineBtn.performClick()
        var list: RecyclerView? = null
        // The line list loads asynchronously, so each poll finds the RecyclerView again and waits
        // until position 2 is bound.
        waitUntil("line list") {
            list = dashboardFragment.childFragmentManager.fragments.filterIsInstance<LineFragment>()
                .firstOrNull()?.view?.findViewById(R.id.recyclerView)
            list?.findViewHolderForAdapterPosition(2) != null
        }
        list!!.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        waitUntil("line shown") { b.lineTitleLabel.text == "Singapore" }
        // Position 2 of the stub's list is the line with id "3", "Singapore".
        assertEquals("3", StorageUtil.getCustomLine()!!.id)
        assertTrue(dashboardFragment.childFragmentManager.fragments.none { it is LineFragment })
    }

    @Test
    fun rewardIsReceivedOnceAndAFailureRereadsTheUser() {
        val b = open().binding
        b.receiveTextView.performClick()
        // A received value of "1" marks the reward as taken in the stored user.
        waitUntil("received") { StorageUtil.getUser()!!.received == "1" }
        assertFalse(b.receiveTextView.isEnabled)
        assertEquals(LanguageManager.translate("070"), b.receiveTextView.text)
        assertTrue(StorageUtil.getUser()!!.left_time!! > 3600)

        // The server already counts the reward while the screen still offers it
        val b2 = open(signIn("zoe")).binding
        stub.accounts.getValue("zoe").received = "1"
        // Re-enabled by hand so the click goes through even if the screen had already disabled the
        // button.
        b2.receiveTextView.isEnabled = true
        b2.receiveTextView.performClick()
        waitUntil("failure") { toast() == "The reward was already received" }
        // After the failure the app reads the user again, finds received set and disables the
        // button.
        waitUntil("user reread") { !b2.receiveTextView.isEnabled }
    }
}
