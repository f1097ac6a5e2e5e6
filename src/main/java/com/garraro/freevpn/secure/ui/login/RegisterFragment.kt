/*
 * Runs a sign-up screen. It reads the username, password and confirmation fields, checks them
 * locally, and only then passes them to LoginViewModel.register. The register and login results
 * share one success path: it stores the user, stores the token when present, opens
 * DashboardActivity and finishes the host activity. Failures become toasts. Button text, hints and
 * validation messages all come from LanguageManager, and the messages are cached in a map filled
 * by setupUI. A loading flag from the view model toggles a LoadingDialog and the register button.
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
import com.garraro.freevpn.secure.databinding.FragmentRegisterBinding
import com.garraro.freevpn.secure.service.network.NetworkManager
import com.garraro.freevpn.secure.ui.LoadingDialog
import com.garraro.freevpn.secure.ui.dashboard.DashboardActivity
import com.garraro.freevpn.secure.util.LanguageManager
import com.garraro.freevpn.secure.util.StorageUtil
import com.garraro.freevpn.secure.viewmodel.LoginViewModel

class RegisterFragment : Fragment() {

    private var _binding: FragmentRegisterBinding? = null
    /**
     * Non-null access to the binding, valid only between onCreateView and onDestroyView; it throws
     * once _binding has been cleared.
     */
    private val binding get() = _binding!!
    private val viewModel: LoginViewModel by viewModels()

    /**
     * Rebuilt on every onViewCreated and dismissed in onDestroyView, so each view instance owns
     * its own dialog.
     */
    private var loading: LoadingDialog? = null
    
    /**
     * Read once when the fragment is constructed; showToast silently does nothing while this is
     * null.
     */
    private val appContext = NEJumperApplication.appContext
    
    // 添加toast提示
    private val tips = mutableMapOf<String, String>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentRegisterBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        loading = LoadingDialog.Builder(requireContext())
            .setTitle("loading")
            .create()

        setupObservers()
        setupClickListeners()
        setupUI()
    }
    private fun setupUI() {
        _binding?.btnRegister?.text = LanguageManager.translate("007")
        _binding?.btnGuestLogin?.text = LanguageManager.translate("002")
        _binding?.etUsername?.hint = LanguageManager.translate("003")
        _binding?.etUsernameLayout?.hint = LanguageManager.translate("003")
        _binding?.etPassword?.hint = LanguageManager.translate("004")
        _binding?.etPasswordLayout?.hint = LanguageManager.translate("004")
        _binding?.etConfirmPassword?.hint = LanguageManager.translate("093")
        _binding?.etConfirmPasswordLayout?.hint = LanguageManager.translate("093")
        // 设置提示
        tips["003"] = LanguageManager.translate("003")
        // Only keys stored here can produce validation toasts; a click handler that looks up a
        // missing key shows nothing.
        tips["006"] = LanguageManager.translate("006")
        tips["009"] = LanguageManager.translate("009")
        tips["010"] = LanguageManager.translate("010")
        tips["011"] = LanguageManager.translate("011")
    }

    private fun setupObservers() {
        viewModel.loginResult.observe(viewLifecycleOwner) { result ->
            result.onSuccess { user ->
                StorageUtil.saveUser(user)
                // The user is saved and the dashboard opened even when the token is null; only the
                // token write is skipped.
                user.token?.let { StorageUtil.saveToken(it) }
                startActivity(Intent(requireActivity(), DashboardActivity::class.java))
                // Finishing the host activity takes it off the back stack, so pressing Back in the
                // dashboard does not return to this screen.
                requireActivity().finish()
            }.onFailure { error ->
                error.message?.let { showToast(it) }
            }
        }

        viewModel.registerResult.observe(viewLifecycleOwner) { result ->
            result.onSuccess { user ->
                StorageUtil.saveUser(user)
                user.token?.let { StorageUtil.saveToken(it) }
                startActivity(Intent(requireActivity(), DashboardActivity::class.java))
                requireActivity().finish()
            }.onFailure { error ->
                error.message?.let { showToast(it) }
            }
        }

        // Disabling the register button while a request runs keeps repeated taps from starting a
        // second register call; the guest button is left as is.
        viewModel.loading.observe(viewLifecycleOwner) { isLoading ->
            binding.btnRegister.isEnabled = !isLoading
            if( isLoading){
                loading?.show()
            } else {
                loading?.dismiss()
            }

        }
    }

    private fun setupClickListeners() {
        binding.btnRegister.setOnClickListener {
            val username = binding.etUsername.text.toString()
            val password = binding.etPassword.text.toString()
            val confirmPassword = binding.etConfirmPassword.text.toString()

            // The checks run in order and stop at the first failure. For example, username "bob"
            // with password "abc12" fails the length test (5 < 6) and shows the "009" message
            // without checking the confirmation or the network.
            if (username.isEmpty()) {
                tips["003"]?.let { showToast(it) }
                return@setOnClickListener
            }

            if (password.length < 6) {
                tips["009"]?.let { showToast(it) }
                return@setOnClickListener
            }

            if (password != confirmPassword) {
                tips["010"]?.let { showToast(it) }
                return@setOnClickListener
            }
            // Because the network is checked last, field errors are reported even while offline.
            if(!NetworkManager.networkIsVailed){
                tips["006"]?.let { showToast(it) }
                return@setOnClickListener
            }

            viewModel.register(username, password)
        }

        binding.btnGuestLogin.setOnClickListener {
            viewModel.login("", "", "")
        }
    }

    private fun showToast(message: String) {
        appContext?.let { Toast.makeText(it, message, Toast.LENGTH_SHORT).show() }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // onViewCreated makes a new dialog, which the loading observer shows again if still loading.
        loading?.dismiss()
        // Clearing the reference lets the old view be collected; any later use of binding throws.
        _binding = null
    }
}
