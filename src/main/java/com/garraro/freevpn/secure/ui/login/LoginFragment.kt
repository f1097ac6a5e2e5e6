/*
 * Runs a login screen: it fills labels, hints and toast texts from LanguageManager and prefills
 * the username of a stored user whose usertype is "1". The login button checks its inputs and
 * NetworkManager before it calls LoginViewModel.login, while the guest button calls it with empty
 * strings directly. Two observed LiveData values drive the rest: a loading flag toggles the button
 * and a LoadingDialog, and a Result either saves the user and token through StorageUtil and swaps
 * the host activity for DashboardActivity, or toasts the error message.
 */
package com.garraro.freevpn.secure.ui.login

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.garraro.freevpn.secure.NEJumperApplication
import com.garraro.freevpn.secure.databinding.FragmentLoginBinding
import com.garraro.freevpn.secure.service.network.NetworkManager
import com.garraro.freevpn.secure.ui.LoadingDialog
import com.garraro.freevpn.secure.ui.dashboard.DashboardActivity
import com.garraro.freevpn.secure.util.LanguageManager
import com.garraro.freevpn.secure.util.StorageUtil
import com.garraro.freevpn.secure.viewmodel.LoginViewModel

class LoginFragment : Fragment() {

    private var _binding: FragmentLoginBinding? = null
    /**
     * Non-null view of _binding that throws if it is read before onCreateView or after
     * onDestroyView, so only view-lifecycle code may use it.
     */
    private val binding get() = _binding!!

    private val viewModel: LoginViewModel by viewModels()

    private var loading: LoadingDialog? = null

    /**
     * Toast texts are cached by key in setupUI, which runs before setupClickListeners in
     * onViewCreated, so the lookups at click time find them.
     */
    private val tips: MutableMap<String, String> = mutableMapOf()

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        _binding = FragmentLoginBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A new dialog is built for each view, which is why onDestroyView dismisses it.
        loading =
                LoadingDialog.Builder(requireContext()).setTitle("loading").create()

        setupUI()
        setupClickListeners()
        setupObservers()
    }

    private fun setupUI() {
        _binding?.btnLogin?.text = LanguageManager.translate("001")
        _binding?.btnGuestLogin?.text = LanguageManager.translate("002")

        _binding?.etUsername?.hint = LanguageManager.translate("003")
        _binding?.etUsernameLayout?.hint = LanguageManager.translate("003")
        _binding?.etPassword?.hint = LanguageManager.translate("004")
        _binding?.etPasswordLayout?.hint = LanguageManager.translate("004")

        tips["005"] = LanguageManager.translate("005")
        tips["006"] = LanguageManager.translate("006")
        tips["011"] = LanguageManager.translate("011")

        // 预填充上次登录用户
        StorageUtil.getUser()?.let { user ->
            if (user.usertype == "1") {
                _binding?.etUsername?.setText(user.username)
            }
        }
    }

    private fun setupObservers() {
        viewModel.loginResult.observe(viewLifecycleOwner) { result ->
            result.onSuccess { user ->
                // 保存 User 和 token
                StorageUtil.saveUser(user)
                // saveToken is only called when the user carries a non-null token.
                user.token?.let { StorageUtil.saveToken(it) }

                // 跳转到主界面
                startActivity(Intent(requireActivity(), DashboardActivity::class.java))
                // Finishing the host activity takes the login screen off the back stack, so
                // pressing back on the dashboard does not return here.
                requireActivity().finish()
            }.onFailure { e ->
                e.message?.let { showToast(it) }
            }
        }

        viewModel.loading.observe(viewLifecycleOwner) { isLoading ->
            binding.btnLogin.isEnabled = !isLoading
            if (isLoading) loading?.show() else loading?.dismiss()
        }
    }

    private fun setupClickListeners() {
        binding.btnLogin.setOnClickListener {
            val username = binding.etUsername.text.toString()
            val password = binding.etPassword.text.toString()

            if (username.isEmpty() || password.isEmpty()) {
                tips["005"]?.let { showToast(it) }
                return@setOnClickListener
            }

            // A request is only sent when NetworkManager reports a usable network; otherwise the
            // cached tip is shown.
            if (!NetworkManager.networkIsVailed) {
                tips["006"]?.let { showToast(it) }
                return@setOnClickListener
            }

            viewModel.login(username, password, "")
        }

        binding.btnGuestLogin.setOnClickListener {
            // Guest login goes straight to the view model and skips the empty-field and network
            // checks above.
            viewModel.login("", "", "") // 游客登录
        }
    }

    private fun showToast(message: String) {
        Toast.makeText(NEJumperApplication.appContext, message, Toast.LENGTH_SHORT).show()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // onViewCreated makes a new dialog, which the loading observer shows again if still loading.
        loading?.dismiss()
        // Releases the destroyed view, and any binding read after this throws.
        _binding = null
    }
}
