/*
 * Exposes the login layout's two input fields, their wrapping layouts and the two buttons, each
 * found by id when the binding is built. inflate creates the layout and adds it to the parent only
 * when asked; bind wraps a root inflated elsewhere.
 */
package com.garraro.freevpn.secure.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import androidx.viewbinding.ViewBinding
import com.garraro.freevpn.secure.R
import com.google.android.material.textfield.TextInputLayout

/** View binding of layout/fragment_login, as the Android build would generate it. */
class FragmentLoginBinding private constructor(private val rootView: View) : ViewBinding {
    val etUsername: EditText = rootView.findViewById(R.id.etUsername)
    /**
     * The wrapping layouts are properties separate from the text fields inside them.
     */
    val etUsernameLayout: TextInputLayout = rootView.findViewById(R.id.etUsernameLayout)
    val etPassword: EditText = rootView.findViewById(R.id.etPassword)
    val etPasswordLayout: TextInputLayout = rootView.findViewById(R.id.etPasswordLayout)
    val btnLogin: Button = rootView.findViewById(R.id.btnLogin)
    val btnGuestLogin: Button = rootView.findViewById(R.id.btnGuestLogin)

    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentLoginBinding {
            // The parent is passed for layout params only and the root is added afterwards when
            // asked, so the binding always wraps the layout root.
            val root = inflater.inflate(R.layout.fragment_login, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(root: View): FragmentLoginBinding = FragmentLoginBinding(root)
    }
}
