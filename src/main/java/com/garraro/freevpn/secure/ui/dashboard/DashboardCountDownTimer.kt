/*
 * Counts down in one-second ticks and writes the time left into the dashboard fragment's tip
 * views; when it ends, it may stop the VPN and then shows translated text.
 */
package com.garraro.freevpn.secure.ui.dashboard

import android.os.CountDownTimer
import android.view.View
import com.garraro.freevpn.secure.util.LanguageManager

class DashboardCountDownTimer internal constructor(
    millisInFuture: Long,
    private val fragment: DashboardFragment
) :
    CountDownTimer(millisInFuture, 1000) {

    override fun onTick(millisUntilFinished: Long) {
        // Whole seconds left: 3,725,000 ms gives 3725 s, so 0 days, 1 hour, 2 minutes and 5
        // seconds, shown as 01:02:05.
        val diff = millisUntilFinished / 1000
        val days = diff / (24 * 3600)
        val hours = diff % (24 * 3600) / 3600
        val minutes = diff % 3600 / 60
        val seconds = diff % 60
        var display = ""
        // With a day or more left, the text stays empty and the tip box is hidden.
        if (days > 0) {
            fragment.binding.flTipTime.visibility = View.INVISIBLE
        } else {
            display = String.format("%02d:%02d:%02d", hours, minutes, seconds)
            fragment.binding.flTipTime.visibility = View.VISIBLE
            fragment.binding.tvTipTimeLabel.visibility = View.VISIBLE
        }
        fragment.binding.tvTipTime.text = display
    }

    override fun onFinish() {
        fragment.apply {
            // This stops only when connectStatus is 2 and the line's is_free is "0"; line must not
            // be null when connectStatus is 2.
            if (connectStatus == 2 && line!!.is_free == "0") {
                stopVpn()
                stopedConnectAnimate()
            }
            binding.flTipTime.visibility = View.VISIBLE
            binding.tvTipTimeLabel.visibility = View.GONE
            binding.tvTipTime.text = LanguageManager.translate("073")
        }

    }
}
