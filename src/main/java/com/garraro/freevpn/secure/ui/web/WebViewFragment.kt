package com.garraro.freevpn.secure.ui.web

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.garraro.freevpn.secure.R

/** Shows a page inside the app; closing it brings the bottom bar back and tells the listener. */
class WebViewFragment : Fragment(R.layout.fragment_web) {
    private var onClose: (() -> Unit)? = null

    fun setOnCloseListener(listener: () -> Unit) {
        onClose = listener
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<WebView>(R.id.webView).apply {
            settings.javaScriptEnabled = true
            // Links open in this view rather than in a browser
            webViewClient = WebViewClient()
            loadUrl(requireArguments().getString(ARG_URL)!!)
        }
        view.findViewById<View>(R.id.btnClose).setOnClickListener { parentFragmentManager.popBackStack() }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (isRemoving) {
            activity?.findViewById<View>(R.id.bottomLayout)?.visibility = View.VISIBLE
            onClose?.invoke()
        }
    }

    companion object {
        private const val ARG_URL = "url"

        fun newInstance(url: String) = WebViewFragment().apply { arguments = bundleOf(ARG_URL to url) }
    }
}
