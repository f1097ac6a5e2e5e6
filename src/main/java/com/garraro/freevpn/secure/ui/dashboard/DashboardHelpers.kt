package com.garraro.freevpn.secure.ui.dashboard

import android.os.CountDownTimer
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.View
import com.garraro.freevpn.secure.R
import com.garraro.freevpn.secure.model.SimpleMarquee
import com.garraro.freevpn.secure.ui.web.WebViewFragment
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Socket
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

fun createCountDownTimer(millis: Long, fragment: DashboardFragment): CountDownTimer =
    DashboardCountDownTimer(millis, fragment)

/**
 * Probes the line's test server off the main thread. Reachable: ask for VPN consent. Not
 * reachable: ask for a connect config again, which sends the ignore list.
 */
suspend fun checkServerConnection(ip: String, port: Int, fragment: DashboardFragment) {
    val reachable = withContext(Dispatchers.IO) {
        try {
            Socket().use { it.connect(InetSocketAddress(ip, port), 3000) }
            true
        } catch (e: IOException) {
            false
        }
    }
    if (reachable) fragment.vpnPre() else fragment.getConnectionInfo()
}

/** One marquee item as HTML: a link when it has a url, else its text. */
fun marqueeHtml(item: SimpleMarquee): String {
    val text = TextUtils.htmlEncode(item.text)
    return item.url?.let { "<a href=\"${TextUtils.htmlEncode(it)}\">$text</a>" } ?: text
}

/** Opens a marquee link inside the app, over the dashboard, with the bottom bar hidden. */
class MarqueeLinkSpan(private val span: URLSpan, private val fragment: DashboardFragment) : ClickableSpan() {
    override fun onClick(widget: View) {
        fragment.hiddeBottomBar()
        fragment.childFragmentManager.beginTransaction()
            .add(R.id.fragment_container, WebViewFragment.newInstance(span.url))
            .addToBackStack(null)
            .commit()
    }
}
