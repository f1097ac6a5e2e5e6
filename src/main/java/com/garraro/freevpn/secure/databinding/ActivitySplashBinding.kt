/*
 * Exposes the splash layout's two text views, which are found once when the binding is built.
 * inflate creates the layout without a parent, so the root gets no parent layout params; bind
 * wraps a root that was already inflated.
 */
package com.garraro.freevpn.secure.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.garraro.freevpn.secure.R

/** View binding of layout/activity_splash, as the Android build would generate it. */
class ActivitySplashBinding private constructor(private val rootView: View) : ViewBinding {
    /**
     * Each property is non-null, so a root lacking either id makes construction throw a
     * NullPointerException.
     */
    val loadingTextView: TextView = rootView.findViewById(R.id.loadingTextView)
    val tvCode: TextView = rootView.findViewById(R.id.tv_code)

    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivitySplashBinding = bind(inflater.inflate(R.layout.activity_splash, null, false))

        @JvmStatic
        fun bind(root: View): ActivitySplashBinding = ActivitySplashBinding(root)
    }
}
