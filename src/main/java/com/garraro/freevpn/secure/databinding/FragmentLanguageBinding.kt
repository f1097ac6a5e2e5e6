/*
 * Exposes the language layout's back button, heading and list as properties found by id when the
 * binding is built. inflate and bind both end in the private constructor.
 */
package com.garraro.freevpn.secure.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.garraro.freevpn.secure.R

/** View binding of layout/fragment_language, as the Android build would generate it. */
class FragmentLanguageBinding private constructor(private val rootView: View) : ViewBinding {
    /**
     * Typed as plain View, so any view class may carry this id.
     */
    val backBtn: View = rootView.findViewById(R.id.back_btn)
    val tvChooseLanguage: TextView = rootView.findViewById(R.id.tvChooseLanguage)
    /**
     * A missing id throws on construction, because every property is non-null.
     */
    val recyclerView: RecyclerView = rootView.findViewById(R.id.recyclerView)

    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentLanguageBinding {
            val root = inflater.inflate(R.layout.fragment_language, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(root: View): FragmentLanguageBinding = FragmentLanguageBinding(root)
    }
}
