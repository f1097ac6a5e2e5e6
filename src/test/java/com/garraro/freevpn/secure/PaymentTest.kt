/*
 * Robolectric tests of the recharge tab: package cards and selection, sending a guest to log in,
 * order creation and the check that runs when the pay page closes. payTab opens the tab on a
 * dashboard and waits on both PaymentViewModel requests, since the cards are built from their
 * results. order clicks pay, picks the first method in the popup menu and returns the
 * WebViewFragment that was added beside the tab. Order state lives in stub.orders, and stub.pay
 * marks an order paid.
 */
package com.garraro.freevpn.secure

import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.ViewModelProvider
import com.garraro.freevpn.secure.model.User
import com.garraro.freevpn.secure.repository.UserRepository
import com.garraro.freevpn.secure.ui.login.LoginActivity
import com.garraro.freevpn.secure.ui.payment.PaymentFragment
import com.garraro.freevpn.secure.ui.web.WebViewFragment
import com.garraro.freevpn.secure.util.LanguageManager
import com.garraro.freevpn.secure.util.StorageUtil
import com.garraro.freevpn.secure.viewmodel.PaymentViewModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class PaymentTest : AppTest() {
    private fun payTab(user: User = signIn()): PaymentFragment {
        val page = tab<PaymentFragment>(dashboard(user), R.id.iRecharge)
        // Scoped to the page's own store, so the tests observe and call the view model the
        // fragment uses.
        val model = ViewModelProvider(page)[PaymentViewModel::class.java]
        waitUntil("packages") { model.orderTypeRequest.value != null && model.packageRequest.value != null }
        return page
    }

    private fun card(page: PaymentFragment, index: Int) =
        page.requireView().findViewById<View>(R.id.cardsContainer).let { (it as android.view.ViewGroup).getChildAt(index) }

    /**
     * A card counts as selected when its flPackage layout has a background; unselected cards have
     * none.
     */
    private fun selected(page: PaymentFragment, index: Int) =
        card(page, index).findViewById<LinearLayout>(R.id.flPackage).background != null

    @Test
    fun packagesAreCardsAndATapMovesTheSelection() {
        val page = payTab()
        // The first card is selected by default.
        assertEquals(listOf(true, false), listOf(selected(page, 0), selected(page, 1)))
        card(page, 1).performClick()
        assertEquals(listOf(false, true), listOf(selected(page, 0), selected(page, 1)))
    }

    @Test
    fun aGuestIsSentToLogIn() {
        // An empty name and password log in as a guest on the stub.
        val guest = runBlocking { UserRepository.login("", "", "") }.getOrThrow()
        StorageUtil.saveUser(guest)
        StorageUtil.saveToken(guest.token!!)
        val page = payTab(guest)
        page.requireView().findViewById<View>(R.id.tvPay).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(LanguageManager.translate("075"), dialog.findViewById<android.widget.TextView>(R.id.tv_content).text)
        dialog.findViewById<View>(R.id.tv_ok).performClick()
        next(page.requireActivity(), LoginActivity::class.java)
        // Going to login also clears the stored token.
        assertNull(StorageUtil.getToken())
    }

    /** Pays for the selected package with the first method and gives the pay page. */
    private fun order(page: PaymentFragment): WebViewFragment {
        page.requireView().findViewById<View>(R.id.tvPay).performClick()
        // The method list is a popup window, which Robolectric records as the application's
        // latest.
        val menu = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        menu.contentView.findViewById<LinearLayout>(R.id.llButtonList).getChildAt(0).performClick()
        val manager = page.parentFragmentManager
        waitUntil("pay page") { manager.fragments.any { it is WebViewFragment } }
        return manager.fragments.filterIsInstance<WebViewFragment>().single()
    }

    @Test
    fun closingThePayPageOfAnUnpaidOrderShowsTheServersMessage() {
        val web = order(payTab())
        // single() asserts that the click created exactly one order on the stub.
        assertNotNull(stub.orders.values.single())
        web.requireView().findViewById<View>(R.id.btnClose).performClick()
        // Closing the page checks the order, and an unpaid one must show the server's message.
        waitUntil("check answer") { toast() == "The order is not paid yet" }
    }

    @Test
    fun anOrderWithoutAPayPageShowsTip030() {
        val page = payTab()
        // Called directly with arguments for which the stub answers without a pay page, so the
        // view model must fall back to tip "030".
        ViewModelProvider(page)[PaymentViewModel::class.java].orderCreate(StorageUtil.getToken()!!, "1", "3")
        waitUntil("tip") { toast() == LanguageManager.translate("030") }
    }

    @Test
    fun aPaidOrderUpdatesTheUserAndTheDashboard() {
        val user = signIn()
        val page = payTab(user)
        // Found before ordering so the test can later see the dashboard refresh.
        val dashboard = page.parentFragmentManager.fragments.filterIsInstance<com.garraro.freevpn.secure.ui.dashboard.DashboardFragment>().single()
        val web = order(page)
        // The only order is marked paid before the page closes, so the check on close succeeds
        // with tip "074".
        stub.pay(stub.orders.keys.single())
        web.requireView().findViewById<View>(R.id.btnClose).performClick()
        waitUntil("payment") { toast() == LanguageManager.translate("074") }
        val paid = StorageUtil.getUser()!!.vip_time_
        assertNotEquals(user.vip_time_, paid)
        // The dashboard's date label must show the new time without being reopened.
        waitUntil("dashboard refresh") { dashboard.binding.dateLabel.text == paid }
    }
}
