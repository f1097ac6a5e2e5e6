/*
 * Exposes the register layout's username, password and confirmation fields with their wrapping
 * layouts, plus the register and guest buttons, each found by id when the binding is built.
 * inflate creates the layout and adds it to the parent only when asked; bind wraps a root inflated
 * elsewhere. Both reach the private constructor, which keeps the root for getRoot.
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

/** View binding of layout/fragment_register, as the Android build would generate it. */
class FragmentRegisterBinding private constructor(private val rootView: View) : ViewBinding {
    /**
     * These properties are non-null, so if the layout lacks any of these ids, construction throws
     * a NullPointerException.
     */
    val etUsername: EditText = rootView.findViewById(R.id.etUsername)
    val etUsernameLayout: TextInputLayout = rootView.findViewById(R.id.etUsernameLayout)
    val etPassword: EditText = rootView.findViewById(R.id.etPassword)
    val etPasswordLayout: TextInputLayout = rootView.findViewById(R.id.etPasswordLayout)
    val etConfirmPassword: EditText = rootView.findViewById(R.id.etConfirmPassword)
    val etConfirmPasswordLayout: TextInputLayout = rootView.findViewById(R.id.etConfirmPasswordLayout)
    val btnRegister: Button = rootView.findViewById(R.id.btnRegister)
    val btnGuestLogin: Button = rootView.findViewById(R.id.btnGuestLogin)

    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentRegisterBinding {
            // The parent supplies layout params only; adding the root afterwards keeps the bound
            // root the layout's own root.
            val root = inflater.inflate(R.layout.fragment_register, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(root: View): FragmentRegisterBinding = FragmentRegisterBinding(root)
    }
}
