/*
 * Exposes the dashboard layout's views as typed properties, each found by id once when the binding
 * is built, so later reads need no lookup. Callers either call inflate to create the layout or
 * call bind to wrap a root they inflated themselves. Both paths end in the private constructor,
 * which keeps the root it was given and returns it from getRoot.
 */
package com.garraro.freevpn.secure.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.garraro.freevpn.secure.R

/** View binding of layout/fragment_dashboard, as the Android build would generate it. */
class FragmentDashboardBinding private constructor(private val rootView: View) : ViewBinding {
    /**
     * Every property is declared non-null, so if the root lacks any of these ids, construction
     * throws a NullPointerException rather than leaving a null view.
     */
    val connectBtn: ImageView = rootView.findViewById(R.id.connect_btn)
    val roteItem: ImageView = rootView.findViewById(R.id.roteItem)
    val tvConnectText: TextView = rootView.findViewById(R.id.tvConnectText)
    val jiasuLabel: TextView = rootView.findViewById(R.id.jiasu_label)
    val exchangeLineBtn: TextView = rootView.findViewById(R.id.exchange_line_btn)
    val expireDateTextView: TextView = rootView.findViewById(R.id.expireDateTextView)
    val renewBtn: TextView = rootView.findViewById(R.id.renewBtn)
    val lineTitleLabel: TextView = rootView.findViewById(R.id.line_title_label)
    val tvModeGlobal: TextView = rootView.findViewById(R.id.tvModeGlobal)
    val tvModeRule: TextView = rootView.findViewById(R.id.tvModeRule)
    val tvTipTimeLabel: TextView = rootView.findViewById(R.id.tvTipTimeLabel)
    val tvTipTime: TextView = rootView.findViewById(R.id.tvTipTime)
    val imgFlag: ImageView = rootView.findViewById(R.id.imgFlag)
    val emailTextView: TextView = rootView.findViewById(R.id.emailTextView)
    val dateLabel: TextView = rootView.findViewById(R.id.date_label)
    val vipIcon: ImageView = rootView.findViewById(R.id.vipIcon)
    val receiveTextView: TextView = rootView.findViewById(R.id.receiveTextView)
    val textNotice: TextView = rootView.findViewById(R.id.textNotice)
    val frameNotice: FrameLayout = rootView.findViewById(R.id.frameNotice)
    val flTipTime: FrameLayout = rootView.findViewById(R.id.flTipTime)

    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentDashboardBinding {
            // Inflating with attach false still lets the parent supply layout params. The root is
            // added by hand afterwards, so the returned binding wraps the layout root, not the
            // parent.
            val root = inflater.inflate(R.layout.fragment_dashboard, parent, false)
            // If attachToParent is true but the parent is null, nothing is added and the detached
            // root is still bound.
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(root: View): FragmentDashboardBinding = FragmentDashboardBinding(root)
    }
}
