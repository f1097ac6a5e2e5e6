/*
 * Shows the user's profile screen. It inflates a view binding, fills the labels with translated
 * strings and sets the name, VIP expiry and login or logout buttons from StorageUtil.user. It also
 * wires each menu row to a dialog, a web page or a nested screen. onViewCreated runs the setup
 * steps in a fixed order: labels, user info, click listeners, then the observer for ApiViewModel's
 * upgrade result. Password and language screens go into this fragment's child manager, while web
 * pages are added through the parent manager; hiding the fragment removes all child fragments, and
 * showing it again reloads the user info.
 */
package com.garraro.freevpn.secure.ui.profile

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.garraro.freevpn.secure.NEJumperApplication
import com.garraro.freevpn.secure.R
import com.garraro.freevpn.secure.databinding.FragmentProfileBinding
import com.garraro.freevpn.secure.ui.AlertView
import com.garraro.freevpn.secure.ui.SystemDialog
import com.garraro.freevpn.secure.ui.language.LanguageFragment
import com.garraro.freevpn.secure.ui.login.LoginActivity
import com.garraro.freevpn.secure.ui.password.PasswordFragment
import com.garraro.freevpn.secure.ui.web.WebViewFragment
import com.garraro.freevpn.secure.util.LanguageManager
import com.garraro.freevpn.secure.util.StorageUtil
import com.garraro.freevpn.secure.util.UpgradeManager
import com.garraro.freevpn.secure.viewmodel.ApiViewModel

class ProfileFragment : Fragment() {
    /**
     * Holds the binding only between onCreateView and onDestroyView, where it is set back to null.
     */
    private var _binding: FragmentProfileBinding? = null
    /**
     * Non-null accessor that throws if read outside the view's lifetime, for example from a
     * callback that runs after onDestroyView.
     */
    private val binding get() = _binding!!
    /**
     * Scoped to this fragment, so the upgrade result survives configuration changes but not
     * removal of the fragment.
     */
    private  val viewModel: ApiViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        _binding = FragmentProfileBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Every step reads binding, so they can run only here, once the view exists.
        setupUI()
        setupUserInfo()
        setupClickListeners()
        setupObservers()
    }

    private fun setupUI() {
        binding.apply {
            // Each label is looked up by key and set only once per view creation, so a language
            // change shows only after the view is created again.
            expireDateTextView.text = LanguageManager.translate("035")
            btnLogout.text = LanguageManager.translate("043")
            loginBtn.text = LanguageManager.translate("001")
            tvOtherFuntions.text = LanguageManager.translate("045")
            tvClearCache.text = LanguageManager.translate("046")
            tvChangePassword.text = LanguageManager.translate("047")
            tvAboutUs.text = LanguageManager.translate("048")
            tvCustomerService.text = LanguageManager.translate("049")
            tvHelpCenter.text = LanguageManager.translate("050")
            tvLanguage.text = LanguageManager.translate("051")
            tvHomePage.text = LanguageManager.translate("078")
            tvCheckUpgrade.text = LanguageManager.translate("079")

        }

    }

    /**
     * Also called from onHiddenChanged. If StorageUtil.user is null, the block is skipped and the
     * views keep their earlier or layout values.
     */
    fun setupUserInfo() {
        StorageUtil.user?.apply {
            binding.apply {
                emailText.text = username
                vipExpireDate.text = vip_time_
                // Only usertype "0" shows the login button and hides logout and the VIP icon; any
                // other value takes the else branch.
                if (usertype == "0") {
                    btnLogout.visibility = View.GONE
                    loginBtn.visibility = View.VISIBLE
                    vipIcon.visibility = View.GONE
                }else{
                    btnLogout.visibility = View.VISIBLE
                    loginBtn.visibility = View.GONE
                    vipIcon.visibility = View.VISIBLE
                }
            }

        }
    }

    /**
     * clearCache goes straight to StorageUtil.clearUserData: both buttons use the default false
     * and the clear-cache dialog passes true. Finishing the host activity after starting
     * LoginActivity means back does not return here.
     */
    private fun loginOut(clearCache: Boolean = false) {
        StorageUtil.clearUserData(clearCache)
        startActivity(Intent(requireActivity(), LoginActivity::class.java))
        requireActivity().finish()
    }
    private fun hiddeBottomBar() {
        // Needs the host activity's layout to contain bottomLayout. INVISIBLE keeps the space it
        // takes in the layout.
        requireActivity().findViewById<FrameLayout>(R.id.bottomLayout).visibility = View.INVISIBLE
    }

    private fun setupClickListeners() {
        // Both the logout and the login button go through the same clearing path before opening
        // the login screen.
        binding.btnLogout.setOnClickListener {
            loginOut()
        }
        binding.loginBtn.setOnClickListener {
            loginOut()
        }
        binding.menuClearCache.setOnClickListener {
            // The arguments are title, message and two button labels; the first callback logs out
            // with cache clearing, the second does nothing, so the dialog just closes.
            AlertView.showAlert(
                requireContext(),
                LanguageManager.translate("052"),
                LanguageManager.translate("053"),
                LanguageManager.translate("021"),
                LanguageManager.translate("022"),
                { _, _ ->
                    loginOut(true)
                },
                { _, _ ->
                }
            )

        }
        binding.menuChangePassword.setOnClickListener {
            // Added to the back stack so back returns to the profile menu; the hide handler also
            // removes it.
            childFragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.slide_in_right,
                    R.anim.slide_out_left,
                    R.anim.slide_in_right,
                    R.anim.slide_out_left)
                .replace(R.id.fragment_container,PasswordFragment())
                .addToBackStack(null)
                .commit()
        }
        binding.menuAboutUs.setOnClickListener {
            StorageUtil.api
            val fragment = WebViewFragment.newInstance("https://docs.vendor.example/privacy-policy.html")
            // Uses add rather than replace, so the profile view stays underneath the web page.
            parentFragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.slide_in_right,
                    R.anim.slide_out_left,
                    R.anim.slide_in_right,
                    R.anim.slide_out_left)
                .add(R.id.fragment_container, fragment)
                .addToBackStack(null)
                .commit()

        }
        binding.menuCustomerService.setOnClickListener {
            val user = StorageUtil.user
            val api = StorageUtil.api
            // api!! throws if StorageUtil.api is null. The user id is appended as a query
            // parameter: link "X" and user "42" give "X?user=42", and a null user gives
            // "X?user=null".
            val url = api!!.path.link.customer + "?user=${user?.user}"
            val fragment = WebViewFragment.newInstance(url)
            // The bottom bar is hidden for customer service and help center, but not for the about
            // page.
            hiddeBottomBar()
            parentFragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.slide_in_right,
                    R.anim.slide_out_left,
                    R.anim.slide_in_right,
                    R.anim.slide_out_left)
                .add(R.id.fragment_container, fragment)
                .addToBackStack(null)
                .commit()
        }
        binding.menuHelpCenter.setOnClickListener {
            val api = StorageUtil.api
            val url = api!!.path.link.help
            hiddeBottomBar()
            val fragment =  WebViewFragment.newInstance(url)
            parentFragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.slide_in_right,
                    R.anim.slide_out_left,
                    R.anim.slide_in_right,
                    R.anim.slide_out_left)
                .add(R.id.fragment_container, fragment)
                .addToBackStack(null)
                .commit()
        }
        binding.menuHomePage.setOnClickListener {
            // Declared before it is built so the click lambda can capture it; the lambda reads it
            // only on tap, after assignment.
            var dialog: SystemDialog? = null
            dialog = SystemDialog.Builder(requireContext())
                .setTitle(LanguageManager.translate("078"))
                .setHide(true)
                .setClick1({
                    dialog?.dismiss()
                }, LanguageManager.translate("021"))
                .setContent("https://www.vendor.example/")
                .create()
            dialog?.show()
        }
        binding.menuCheckUpgrade.setOnClickListener {
            // The result arrives through upgradeRequest, handled in setupObservers.
            viewModel.upgrade()


        }
        binding.menuLanguage.setOnClickListener {
            childFragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.slide_in_right,
                    R.anim.slide_out_left,
                    R.anim.slide_in_right,
                    R.anim.slide_out_left)
                .replace(R.id.fragment_container,LanguageFragment())
                .addToBackStack(null)
                .commit()
        }
    }
    private fun setupObservers() {
        // Each emitted Result is checked for both a value and an exception, and only the one
        // present is handled.
        viewModel.upgradeRequest.observe(requireActivity()) { result ->
            result.getOrNull()?.let {
                // up == 1 opens the upgrade dialog, whose first callback starts a download of the
                // given url; any other value shows the toast for key 080.
                if(it.up == 1){
                    UpgradeManager.showUpgradeDialog(requireContext(),it, { url ->
                        UpgradeManager.startDownload(requireContext(),url)
                    }) { }
                }else{
                    showToast(LanguageManager.translate("080"))
                }
            }
            result.exceptionOrNull()?.let{
                // Failures with no message show nothing.
                it.message?.let { message -> showToast(message) }
            }
        }
    }
    private fun showToast(message: String) {
        // Uses the application context, so showing the toast does not depend on this fragment
        // still being attached.
        Toast.makeText(NEJumperApplication.appContext, message, Toast.LENGTH_SHORT).show()
    }
    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view reference, so binding throws from here until the next onCreateView.
        _binding = null
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // All child fragments are removed in one transaction, so returning to this screen shows
        // the base menu rather than a nested screen.
        if (hidden) {
            childFragmentManager.beginTransaction().apply {
                childFragmentManager.fragments.forEach { fragment ->
                    remove(fragment)
                }
                commit()
            }
        } else {
            // Refreshes the user views so changes to StorageUtil.user made while hidden are shown.
            setupUserInfo()
        }
    }

}
