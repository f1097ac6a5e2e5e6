/*
 * Changes the password. The save button checks the input locally, then calls
 * UserRepository.changePassword with the stored token; on success it stores the returned user and
 * token and goes back. Errors from the checks or from the server appear as toasts.
 */
package com.garraro.freevpn.secure.ui.password

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.garraro.freevpn.secure.NEJumperApplication
import com.garraro.freevpn.secure.R
import com.garraro.freevpn.secure.repository.UserRepository
import com.garraro.freevpn.secure.service.network.NetworkManager
import com.garraro.freevpn.secure.util.LanguageManager
import com.garraro.freevpn.secure.util.StorageUtil
import kotlinx.coroutines.launch

/** Change password: the old one, then the new one twice, checked as on registration. */
class PasswordFragment : Fragment(R.layout.fragment_password) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val old = view.findViewById<EditText>(R.id.etOldPassword)
        val password = view.findViewById<EditText>(R.id.etPassword)
        val confirm = view.findViewById<EditText>(R.id.etConfirmPassword)
        password.hint = LanguageManager.translate("004")
        confirm.hint = LanguageManager.translate("093")
        view.findViewById<View>(R.id.back_btn).setOnClickListener { parentFragmentManager.popBackStack() }
        view.findViewById<View>(R.id.btnSave).setOnClickListener {
            val newPassword = password.text.toString()
            // The checks run in this order and stop at the first failure. For example, a
            // five-character password such as abc12 shows text 009 before the match or network
            // check. The old password is not checked here.
            when {
                newPassword.length < 6 -> showToast(LanguageManager.translate("009"))
                newPassword != confirm.text.toString() -> showToast(LanguageManager.translate("010"))
                !NetworkManager.networkIsVailed -> showToast(LanguageManager.translate("006"))
                else -> StorageUtil.getToken()?.let { token ->
                    viewLifecycleOwner.lifecycleScope.launch {
                        // Runs in the view's lifecycle scope, so the request is cancelled if the
                        // view is destroyed first. With no stored token, nothing is sent.
                        UserRepository.changePassword(token, old.text.toString(), newPassword).onSuccess { user ->
                            StorageUtil.saveUser(user)
                            // A returned user without a token leaves the stored token as it was.
                            user.token?.let { StorageUtil.saveToken(it) }
                            parentFragmentManager.popBackStack()
                        }.onFailure { e -> e.message?.let { showToast(it) } }
                    }
                }
            }
        }
    }

    /**
     * Uses the application context, so a toast can still be made after the fragment is detached.
     */
    private fun showToast(message: String) {
        Toast.makeText(NEJumperApplication.appContext, message, Toast.LENGTH_SHORT).show()
    }
}
