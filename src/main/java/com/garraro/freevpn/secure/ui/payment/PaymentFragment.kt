/*
 * Shows the stored user's account summary, loads the packages and payment methods offered, and
 * takes the user through one purchase. On start it registers observers on the view model and, if a
 * token is stored, requests payment types and packages. Observer results fill two pieces of shared
 * state: paymentList feeds the bottom payment menu, and currentPackage tracks the card the user
 * picked. Paying creates an order and opens its URL in a WebViewFragment. When that fragment
 * closes, the order is checked, the returned user is saved and a broadcast is sent.
 */
package com.garraro.freevpn.secure.ui.payment

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.gridlayout.widget.GridLayout
import com.garraro.freevpn.secure.NEJumperApplication
import com.garraro.freevpn.secure.R
import com.garraro.freevpn.secure.databinding.FragmentPayBinding
import com.garraro.freevpn.secure.model.Goods
import com.garraro.freevpn.secure.model.PaymentList
import com.garraro.freevpn.secure.ui.LoadingDialog
import com.garraro.freevpn.secure.ui.SystemDialog
import com.garraro.freevpn.secure.ui.login.LoginActivity
import com.garraro.freevpn.secure.ui.web.WebViewFragment
import com.garraro.freevpn.secure.util.LanguageManager
import com.garraro.freevpn.secure.util.StorageUtil
import com.garraro.freevpn.secure.viewmodel.PaymentViewModel

class PaymentFragment : Fragment() {

    private var _binding: FragmentPayBinding? = null
    /**
     * Valid only after onCreateView has set _binding; reading it earlier throws.
     */
    private val binding get() = _binding!!
    private val viewModel: PaymentViewModel by viewModels()

    /**
     * Set by the orderTypeRequest observer and null until payment types arrive; createPayTypeMenu
     * dereferences it with !!, so it must be loaded before the pay menu opens.
     */
    private var paymentList : PaymentList ?= null;
    /**
     * Set to the first card when packages load and replaced whenever a card is tapped; tvPay
     * refuses to continue while it is null.
     */
    private var currentPackage : Goods ?= null
    private var loading: LoadingDialog? = null

    /**
     * Replaced by a new PopupWindow each time the pay menu is opened.
     */
    private var popupWindow : PopupWindow ?= null

    private fun showPaymentMethodDialog(goodsId : String) {
        paymentList?.let {
            val paymentMethods = it.list
            paymentMethods?.let { list ->
                val dialog = AlertDialog.Builder(requireContext())
                dialog.setTitle(LanguageManager.translate("040"))
                val types = list.map { it.title }.toTypedArray()
                var selectedPosition = 0

                dialog.setSingleChoiceItems(types, selectedPosition) { _, which ->
                    selectedPosition = which
                }

                dialog.setPositiveButton(LanguageManager.translate("021")) { dialog, _ ->

                    val selectMethod = list[selectedPosition]

                    StorageUtil.getToken()?.let {
                        viewModel.orderCreate(it, goodsId, selectMethod.id!!)
                    }

                    dialog.dismiss()
                }

                dialog.setNegativeButton(LanguageManager.translate("022")) { dialog, _ ->
                    dialog.dismiss()
                }

                val alertDialog = dialog.create()
                alertDialog.show()
            }
        }
    }

    /**
     * Dims the whole activity window through its layout attributes; 0.5 is applied when the popup
     * opens and 1.0 restores full opacity.
     */
    private fun backgroundAlpha(bgAlpha: Float) {
        val lp = requireActivity().window.attributes
        lp.alpha = bgAlpha  // 0.0-1.0
        requireActivity().window.attributes = lp
    }

    /**
     * Builds a fresh bottom menu on every call, inflating one button per eligible payment method;
     * the last constructor argument makes the popup focusable.
     */
    private fun createPayTypeMenu() {

        val popupView = LayoutInflater.from(requireContext()).inflate(R.layout.layout_bottom_paymenu, null)

        popupWindow = PopupWindow(
            popupView,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true
        ).apply {
            animationStyle = R.style.AnimationBottomFade
            // A non-null background drawable lets the focusable popup be dismissed by touches
            // outside it.
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }

        popupWindow?.showAtLocation(binding.root, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)

        backgroundAlpha(0.5f)

        // Restores the window alpha however the popup closes, whether through a button or a touch
        // outside.
        popupWindow?.setOnDismissListener {
            backgroundAlpha(1.0f)
        }

        // Returning false leaves touches unconsumed, so the buttons inside still get them.
        popupView.setOnTouchListener { _, _ ->
            false
        }

        val llLayout = popupView.findViewById<LinearLayout>(R.id.llButtonList)

        // Only methods whose call_type is "webview" get a button; a logo of "wechat" picks
        // pay_button_wx and any other logo picks pay_button_zfb.
        paymentList!!.list.forEach{ payment ->

            if (payment.call_type == "webview") {
                val buttonView = if (payment.logo == "wechat") {
                    LayoutInflater.from(requireContext()).inflate(R.layout.pay_button_wx, null)
                } else {
                    LayoutInflater.from(requireContext()).inflate(R.layout.pay_button_zfb, null)
                }

                // The inflated root is cast directly, so both button layouts must have an
                // AppCompatButton as their root.
                val button = buttonView as AppCompatButton
                button.text = payment.title
                button.setOnClickListener {
                    // The popup closes first; an order is created only if the token, the method id
                    // and the selected package id are all present.
                    popupWindow!!.dismiss()

                    StorageUtil.getToken()?.let { token ->
                        payment.id?.let { methodId ->
                            currentPackage?.id?.let {  id ->
                                viewModel.orderCreate(token, id, methodId)

                            }


                        }
                    }
                }

                llLayout.addView(buttonView)

            }
        }

    }

    /**
     * Rebuilds the package grid with one card per row in column 0; an empty list returns early and
     * leaves any earlier cards in place.
     */
    private fun createPaymentCards(cards: List<Goods>) {

        if (cards.isEmpty()) return;

        binding.cardsContainer.removeAllViews()

        cards.forEachIndexed { index, goods ->
            val view = LayoutInflater.from(requireContext())
                .inflate(R.layout.item_payment, binding.cardsContainer, false)

            view.findViewById<TextView>(R.id.titleText).text = goods.name
            view.findViewById<TextView>(R.id.priceText).text = goods.money
            view.findViewById<TextView>(R.id.labelText).text = "Hot"
            view.findViewById<TextView>(R.id.descText).text = goods.summary

            // The first card starts selected: with three goods, card 0 is highlighted and
            // currentPackage is goods[0] until another card is tapped.
            if (index == 0) {
                view.findViewById<LinearLayout>(R.id.flPackage).setBackgroundResource(R.drawable.package_select_bg)
                currentPackage = goods
            }

            // The badge shows only when hot is exactly "1"; INVISIBLE keeps its space, so the
            // cards stay aligned.
            if (goods.hot != "1"){
                view.findViewById<FrameLayout>(R.id.flHot).visibility = View.INVISIBLE
            }

            view.setOnClickListener {
                // Clears the highlight on every card before marking this one, so only one card is
                // highlighted at a time.
                for (i in 0 until binding.cardsContainer.childCount) {
                    binding.cardsContainer.getChildAt(i).findViewById<LinearLayout>(R.id.flPackage).background = null
                }

                view.findViewById<LinearLayout>(R.id.flPackage).setBackgroundResource(R.drawable.package_select_bg)
                currentPackage = goods
            }

            val params = GridLayout.LayoutParams().apply {
                width = GridLayout.LayoutParams.MATCH_PARENT
                height = GridLayout.LayoutParams.WRAP_CONTENT
                rowSpec = GridLayout.spec(index)
                columnSpec = GridLayout.spec(0)
            }

            binding.cardsContainer.addView(view, params)
        }
    }

    /**
     * Observers and listeners are set up before any request is made, and the loading dialog exists
     * before requests start. Without a stored token no lists are requested and the grid stays
     * empty.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setObservers()
        setupClickListeners()

        loading = LoadingDialog.Builder(requireContext())
            .setTitle("loading")
            .create()

        updateUI()

        StorageUtil.getToken()?.let {
            viewModel.payType(it)
            viewModel.package_(it)
        }
    }

    /**
     * Fills the header from the cached user; the vip icon is hidden when usertype is "0" and shown
     * for any other value. The labels are translated again on every call.
     */
    private fun updateUI() {

        if (StorageUtil.getUser() != null){
            binding.emailText.text = StorageUtil.getUser()!!.username

            binding.vipExpireDate.text = StorageUtil.getUser()!!.vip_time_

            if (StorageUtil.getUser()?.usertype == "0"){
                binding.vipIcon.visibility = View.GONE
            }else{
                binding.vipIcon.visibility = View.VISIBLE
            }

        }

        binding.expireDateTextView.text = LanguageManager.translate("035")

        binding.tvChoosePackage.text = LanguageManager.translate("042")

        binding.tvPay.text = LanguageManager.translate("076")
    }


    private fun setupClickListeners() {

        // Paying needs a selected package. A user whose usertype is "0" gets a dialog instead of
        // the pay menu; confirming it clears the stored user data, opens LoginActivity and
        // finishes this activity.
        binding.tvPay.setOnClickListener { view ->

            if (currentPackage == null) {
                showToast(LanguageManager.translate("042"))
                return@setOnClickListener
            }

            if (StorageUtil.getUser()?.usertype == "0") {

                // Declared before it is built so the click lambdas can refer to it and dismiss it.
                var dialog : SystemDialog ?= null

                dialog = SystemDialog.Builder(requireContext())
                    .setTitle(LanguageManager.translate("052"))
                    .setClick1({
                        dialog?.dismiss()
                        StorageUtil.clearUserData()
                        startActivity(Intent(requireActivity(), LoginActivity::class.java))
                        requireActivity().finish()
                    }, LanguageManager.translate("021"))
                    .setClick2({
                        dialog?.dismiss()
                    }, LanguageManager.translate("022"))
                    .setContent(LanguageManager.translate("075"))
                    .create()

                dialog?.show()
            } else {
                createPayTypeMenu()
            }
        }
    }

    /**
     * Each observer receives a Result and may handle both outcomes: success updates state or the
     * UI, and a failure with a non-null message shows a toast.
     */
    private fun setObservers() {
        viewModel.orderTypeRequest.observe(viewLifecycleOwner) { result ->
            if (result.isSuccess) {
                paymentList = result.getOrNull();
            }

            result.exceptionOrNull()?.message?.let { errorMessage ->
                showToast(errorMessage)
            }
        }

        viewModel.packageRequest.observe(viewLifecycleOwner) { result ->
            if (result.isSuccess) {
                // A successful package result is assumed to carry a non-null list.
                createPaymentCards(result.getOrNull()!!)
            }

            result.exceptionOrNull()?.message?.let { errorMessage ->
                showToast(errorMessage)
            }
        }

        viewModel.orderCreateRequest.observe(viewLifecycleOwner) { result ->
            if (result.isSuccess) {
                val order = result.getOrNull()!!

                // No fragment is built when the order has no param or url, and the user gets a
                // toast instead.
                val webViewFragment = order.param?.url?.let { url ->
                    WebViewFragment.newInstance(url)
                }

                // Closing the web page triggers a status check for this order's order_no, provided
                // a token is still stored.
                webViewFragment?.setOnCloseListener {

                    StorageUtil.getToken()?.let { token ->
                        viewModel.orderCheck(token, order.order_no!!)
                    }
                }

                if (webViewFragment != null) {
                    // Uses add rather than replace and records a back-stack entry, so going back
                    // removes the web page and shows this fragment again.
                    parentFragmentManager.beginTransaction()
                        .setCustomAnimations(
                            R.anim.slide_in_right,
                            R.anim.slide_out_left,
                            R.anim.slide_in_right,
                            R.anim.slide_out_left
                        )
                        .add(R.id.fragment_container, webViewFragment)
                        .addToBackStack(null)
                        .commit()
                }else{
                    showToast(LanguageManager.translate("030"))
                }

            }

            result.exceptionOrNull()?.message?.let { errorMessage ->
                showToast(errorMessage)
            }
        }

        viewModel.orderCheckRequest.observe(viewLifecycleOwner) { result ->
            if (result.isSuccess) {
                val check = result.getOrNull()!!

                showToast(LanguageManager.translate("074"))

                // The check response carries updated user info, which replaces the stored user.
                StorageUtil.saveUser(check.userInfo)

                // Lets any registered receivers know the user changed.
                sendBroadcast()
            }

            result.exceptionOrNull()?.message?.let { errorMessage ->
                showToast(errorMessage)
            }
        }

        // Follows the view model's loading flag, showing or dismissing the dialog built in
        // onViewCreated.
        viewModel.loading.observe(viewLifecycleOwner) { isLoading ->
            if (isLoading){
                loading?.show()
            }else{
                loading?.dismiss()
            }
        }
    }
    

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentPayBinding.inflate(inflater, container, false)
        return binding.root
    }

    private fun showToast(message: String) {
        // Uses the application context instead of the fragment's.
        Toast.makeText(NEJumperApplication.appContext, message, Toast.LENGTH_SHORT).show()
    }

    private fun sendBroadcast(){
        // An implicit broadcast that reaches only receivers registered for this action string.
        val intent = Intent("com.garraro.freevpn.secure.MyBroadcastReceiver")
        intent.putExtra("extra_data", "This is some extra data")
        requireContext().sendBroadcast(intent)
    }

    /**
     * Runs when a show or hide transaction changes this fragment's visibility. On becoming visible
     * it refreshes the header and requests both lists again; the new package result rebuilds the
     * cards and resets the selection to the first card.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            updateUI()

            StorageUtil.getToken()?.let {
                viewModel.payType(it)
                viewModel.package_(it)
            }
        }
    }
}
