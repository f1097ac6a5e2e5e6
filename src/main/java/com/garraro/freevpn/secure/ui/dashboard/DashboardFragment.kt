/*
 * Drives the VPN home screen: a connect button that moves through idle, connecting and connected
 * states, line and routing-mode choice, account details with a countdown, and a scrolling notice.
 * A tap on the button asks the view model for a connection config for the stored line. The result
 * either shows a claim dialog or goes through a server check and the system VPN consent before
 * V2Ray is started. The view model's other results come back through observers that save data with
 * StorageUtil and then redraw from storage through setupUserInfo. Child pages for lines and
 * payment stack in fragment_container, and a line picked there returns through the activity-scoped
 * SharedViewModel.
 */
package com.garraro.freevpn.secure.ui.dashboard

import android.animation.AnimatorInflater
import android.animation.AnimatorSet
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.VpnService
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import com.garraro.freevpn.secure.NEJumperApplication
import com.garraro.freevpn.secure.R
import com.garraro.freevpn.secure.config.LineMode
import com.garraro.freevpn.secure.databinding.FragmentDashboardBinding
import com.garraro.freevpn.secure.model.ConnectConfig
import com.garraro.freevpn.secure.model.Line
import com.garraro.freevpn.secure.model.SimpleMarquee
import com.garraro.freevpn.secure.model.User
import com.garraro.freevpn.secure.service.V2RayServiceManager
import com.garraro.freevpn.secure.ui.SystemDialog
import com.garraro.freevpn.secure.ui.line.LineFragment
import com.garraro.freevpn.secure.ui.payment.PaymentFragment
import com.garraro.freevpn.secure.util.CommonUtil
import com.garraro.freevpn.secure.util.LanguageManager
import com.garraro.freevpn.secure.util.StorageUtil
import com.garraro.freevpn.secure.viewmodel.DashboardViewModel
import com.garraro.freevpn.secure.viewmodel.SharedViewModel
import java.io.Serializable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class DashboardFragment : Fragment() {

    /**
     * binding throws once _binding is null, so the few calls that may run outside the view's
     * lifetime use _binding?. instead.
     */
    private var _binding: FragmentDashboardBinding? = null; internal val binding get() = _binding!!

    /**
     * 0 means idle, 1 connecting, 2 connected. The click handler, the mode buttons and
     * stopedConnectAnimate all branch on this value.
     */
    var connectStatus = 0
    private  var animatorSet: AnimatorSet? = null
    private var countDownTimer: CountDownTimer? = null
    /**
     * user and line are read from storage when the fragment is built. setupUserInfo and the line
     * observers replace them later.
     */
    private var user: User? = StorageUtil.getUser()
    var line: Line? = StorageUtil.getCustomLine()
    private val viewModel: DashboardViewModel by viewModels()
    /**
     * This is the time of the last user-info request. onStart compares against it to limit
     * refreshes.
     */
    private var refreshTime = System.currentTimeMillis()
    private var connectConfig: ConnectConfig? = null
    /**
     * This is cleared on each new connect tap and set from the config in checkServer.
     * getConnectionInfo sends it with the next config request.
     */
    private var ignore_server_ids: String = ""
    private var sharedViewModel: SharedViewModel? = null


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        _binding = FragmentDashboardBinding.inflate(inflater, container, false)

        return binding.root
    }



    /**
     * setPackage limits the broadcast to receivers in this app's package. Any failure is printed
     * and swallowed, so the caller never sees it.
     */
    private fun sendMsg(context: Context, action: String, key: Int,content: Serializable?) {
        try {
            val intent = Intent()
            intent.action =action
            intent.setPackage("com.garraro.freevpn.secure")
            intent.putExtra("key", key)
            intent.putExtra("content", content)
            context.sendBroadcast(intent)
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * This is registered as a field initializer so it exists before the fragment is created, as
     * the Activity Result API requires. If the user declines consent, the button goes back to
     * idle.
     */
    private val requestVpnPermission =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            run {
                if (result.resultCode == Activity.RESULT_OK) {
                   startVpn()
                }else{
                    stopedConnectAnimate()
                }
            }
        }


    /**
     * VpnService.prepare returns null when this app already holds VPN consent. In that case the
     * service starts at once; otherwise the system consent screen is launched and
     * requestVpnPermission picks up the answer.
     */
    fun vpnPre() {
        val vpnIntent = VpnService.prepare(requireContext())
        if (vpnIntent == null) {
            startVpn()
        }else{
            requestVpnPermission.launch(vpnIntent)
        }
    }

    /**
     * This only asks the service to stop, through a broadcast with key 4 and empty content. The UI
     * reset is left to the caller, as the connected branch of the click handler shows.
     */
    fun stopVpn() {
        sendMsg(requireContext(),
            "com.garraro.freevpn.secure.action.service",4 ,"")
    }



    /**
     * The service is started with the config text from the last successful configResult. The UI
     * then switches to the connected state.
     */
    private fun startVpn() {
        connectConfig?.let {
            V2RayServiceManager.startV2Ray(requireContext(),it.config)
        }

        successConnectAnimate()
    }




    /**
     * This stops the spinning ring and pushes the status text down by 100 px. It also sets
     * connectStatus to 2, which stopedConnectAnimate checks to undo the shift.
     */
    private fun successConnectAnimate(){
        binding.connectBtn.setImageResource(R.drawable.connect_success)
        connectStatus = 2
        binding.roteItem.visibility = View.GONE
        animatorSet?.let {
            it.end()
            animatorSet = null
        }
        val layoutParams = binding.tvConnectText.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.topMargin += 100
        binding.tvConnectText.layoutParams = layoutParams
        binding.tvConnectText.text = LanguageManager.translate("024")
        _binding?.jiasuLabel?.text = LanguageManager.translate("025")
        _binding?.jiasuLabel?.setTextColor(Color.GREEN)
        binding.connectBtn.isEnabled = true

    }

    /**
     * This is used both for failed or cancelled connects and for disconnects, so it must work from
     * state 1 or state 2.
     */
    fun stopedConnectAnimate(){
        binding.connectBtn.isEnabled = true
        binding.connectBtn.setImageResource(R.drawable.unconnet_bg)
        binding.roteItem.visibility = View.GONE

        animatorSet?.let{ it.end()
        animatorSet = null
        }
        val layoutParams = binding.tvConnectText.layoutParams as ViewGroup.MarginLayoutParams
        // The 100 px is removed only if the connected state added it. For example, a margin of 40
        // becomes 140 on connect and 40 again on disconnect, while a failed connect from state 1
        // leaves it at 40.
        if (connectStatus==2) {
            layoutParams.topMargin -= 100
        }
        connectStatus = 0
        binding.tvConnectText.layoutParams = layoutParams
        _binding?.jiasuLabel?.text = ""
        binding.tvConnectText.text = LanguageManager.translate("026")
    }




    /**
     * Requests go out before the observers are attached. The UI labels are set before
     * setupUserInfo so its values overwrite the defaults, such as the line title.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 获取用户信息
        StorageUtil.getToken()?.let { viewModel.userInfo(it) }

        setupUI()
        viewModel.lineList()
        viewModel.promotion()
        setupUserInfo()
        setupObservers()
        setupListening()



    }


    override fun onStart() {
        super.onStart()
        // User info is refetched on start only after more than 120000 ms (2 × 60 × 1000) since the
        // last request. Quick returns to the screen send nothing.
        if (System.currentTimeMillis() - refreshTime >2*60*1000){
            refreshTime = System.currentTimeMillis()
            StorageUtil.getToken()?.let { viewModel.userInfo(it) }
        }
    }

    private fun setupUI() {
        binding.tvConnectText.text = LanguageManager.translate("026")
        binding.exchangeLineBtn.text = LanguageManager.translate("034")
        binding.expireDateTextView.text = LanguageManager.translate("035")
        binding.renewBtn.text = LanguageManager.translate("037")
        binding.lineTitleLabel.text = LanguageManager.translate("027")
        binding.tvModeGlobal.text = LanguageManager.translate("031")
        binding.tvModeRule.text = LanguageManager.translate("032")
        binding.tvTipTimeLabel.text = LanguageManager.translate("077")+":"
    }


    /**
     * The flag image is read from assets at flags/<flag>.png. With no context the bitmap is null,
     * and the image view is cleared.
     */
    fun setCurrentLineUI(){
       line?.let {
           binding.lineTitleLabel.text = it.title
           val  bitmap =  context?.let { ctx -> CommonUtil.loadImageFromAssets(ctx, "flags/${it.flag}.png") }
           binding.imgFlag.setImageBitmap(bitmap)

        }


    }

    /**
     * The user is reloaded from storage every time, so each observer that saves a user only needs
     * to call this to redraw. usertype "0" hides the VIP icon, and received "1" disables the claim
     * button.
     */
    fun setupUserInfo() {
        user = StorageUtil.getUser()
        user?.let {
            binding.emailTextView.text = it.username

            binding.dateLabel.text = it.vip_time_
            val vipIcon = binding.vipIcon
            if (it.usertype=="0"){
                vipIcon.visibility = View.GONE
            }else{
                vipIcon.visibility = View.VISIBLE
            }


            if (it.received =="1") {
                binding.receiveTextView.text = LanguageManager.translate("070")
                binding.receiveTextView.isEnabled = false
            }else{
                binding.receiveTextView.text = LanguageManager.translate("066")
                binding.receiveTextView.isEnabled = true

            }



        }
        setCurrentLineUI()
        // left_time is treated as seconds. For example, 90 becomes a 90000 ms countdown, and a
        // missing user or value gives 0.
        startCountDown((user?.left_time?:0)* 1000L)


        // 设置线路模式
        if (StorageUtil.getUserMode() == LineMode.GLOBAL.value) {
            binding.tvModeGlobal.setBackgroundResource(R.drawable.mode_global_selected)
            binding.tvModeGlobal.setTextColor(ContextCompat.getColor(requireContext(), R.color.mode_choose_selected))
            binding.tvModeRule.setBackgroundResource(R.drawable.mode_rule_normal)
            binding.tvModeRule.setTextColor(ContextCompat.getColor(requireContext(), R.color.mode_choose_normal))

        } else {
            binding.tvModeRule.setBackgroundResource(R.drawable.mode_rule_selected)
            binding.tvModeRule.setTextColor(ContextCompat.getColor(requireContext(), R.color.mode_choose_selected))
            binding.tvModeGlobal.setBackgroundResource(R.drawable.mode_global_normal)
            binding.tvModeGlobal.setTextColor(ContextCompat.getColor(requireContext(), R.color.mode_choose_normal))
        }
    }


    /**
     * The previous timer is cancelled first so that only one countdown ever runs.
     */
    private fun startCountDown(millis: Long) {
        countDownTimer?.let {
            it.cancel()
            countDownTimer = null
        }
        countDownTimer = createCountDownTimer(millis, this)
        countDownTimer?.start()

    }

    private fun checkServer(){
        // connectConfig must already be set, because configResult stores it just before calling
        // this. Without a test server_ip, the check is skipped and the flow goes straight to VPN
        // consent.
        connectConfig!!.let {
            if (it.test.server_ip!=null){
                val serverIp = it.test.server_ip
                val serverPort = it.test.server_port
                ignore_server_ids = it.ignore_server_ids.toString()
                // The check runs on the main dispatcher with this fragment passed in, so its
                // result can touch the UI.
                GlobalScope.launch(Dispatchers.Main) {
                    checkServerConnection( serverIp, serverPort ,this@DashboardFragment)
                }

            }else{
                vpnPre()
            }
        }

    }


    /**
     * Reads the stored custom line, not the `line` field. A line without an id, or no user or no
     * token, sends no request and puts the button back to idle.
     */
    fun getConnectionInfo(){
        StorageUtil.getCustomLine()?.let {
            val id = it.id
            if (id!=null) {
                // The return leaves getConnectionInfo itself, so the idle reset below runs only
                // when no request was sent.
                user?.token?.let { token -> viewModel.connectInfo(id, token,StorageUtil.getUserMode().toString(),ignore_server_ids); return }
            }
        }
        stopedConnectAnimate()
    }


    private fun setupListening() {

        binding.connectBtn.setOnClickListener {

            // While connecting, taps are ignored. The button is also disabled in that state.
            if (connectStatus == 1) return@setOnClickListener
            if (connectStatus == 0) {
                // 判断是否有线路
                if (StorageUtil.getCustomLine()==null) {
                    addLineFragment()
                    return@setOnClickListener
                }
                binding.connectBtn.setImageResource(R.drawable.connecting_bg)
                binding.connectBtn.isEnabled = false
                connectStatus = 1
                binding.roteItem.visibility = View.VISIBLE


                // The rotation animator is kept in animatorSet so that both animate methods can
                // end it.
                animatorSet = AnimatorInflater.loadAnimator(requireContext(), R.anim.route_circle) as AnimatorSet

                animatorSet?.let {
                    it.setTarget(binding.roteItem)
                    it.start()
                }
                binding.tvConnectText.text = LanguageManager.translate("028")
                _binding?.jiasuLabel?.setTextColor(ContextCompat.getColor(requireContext(), R.color.blue_1d64d1))
                _binding?.jiasuLabel?.text= LanguageManager.translate("029")
                // Each fresh attempt starts with no ignored servers. Only checkServer fills this
                // list during an attempt.
                ignore_server_ids = ""
                getConnectionInfo()
            } else if (connectStatus == 2) {
                stopVpn()
                // The UI resets at once, without waiting for the service to confirm the stop.
                stopedConnectAnimate()
            }


        }


        binding.tvModeGlobal.setOnClickListener {
            // The routing mode can only change while idle, because the mode is sent with the
            // config request made at connect time.
            if (connectStatus!=0){
                showToast(LanguageManager.translate("091"))
                return@setOnClickListener
            }
            StorageUtil.saveUserMode(LineMode.GLOBAL)
            binding.tvModeGlobal.setBackgroundResource(R.drawable.mode_global_selected)
            binding.tvModeGlobal.setTextColor(ContextCompat.getColor(requireContext(), R.color.mode_choose_selected))
            binding.tvModeRule.setBackgroundResource(R.drawable.mode_rule_normal)
            binding.tvModeRule.setTextColor(ContextCompat.getColor(requireContext(), R.color.mode_choose_normal))
        }

        binding.tvModeRule.setOnClickListener {
            if (connectStatus!=0){
                showToast(LanguageManager.translate("091"))
                return@setOnClickListener
            }
            StorageUtil.saveUserMode(LineMode.RULE)
            binding.tvModeRule.setBackgroundResource(R.drawable.mode_rule_selected)
            binding.tvModeRule.setTextColor(ContextCompat.getColor(requireContext(), R.color.mode_choose_selected))
            binding.tvModeGlobal.setBackgroundResource(R.drawable.mode_global_normal)
            binding.tvModeGlobal.setTextColor(ContextCompat.getColor(requireContext(),R.color.mode_choose_normal))
        }

        binding.renewBtn.setOnClickListener {
            addPaymentFragment()
        }

        binding.exchangeLineBtn.setOnClickListener{
           addLineFragment()
        }

        binding.receiveTextView.setOnClickListener {
            user?.token?.let { token -> viewModel.receive(token) }
        }



    }


    /**
     * The page is added to the back stack, so Back pops it and shows the dashboard again.
     */
    private fun addPaymentFragment() {
        childFragmentManager.beginTransaction()
            .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_left)
            .replace(R.id.fragment_container, PaymentFragment())
            .addToBackStack(null)
            .commit()
    }

    private fun showReceiveDialog(){
        // dialog is declared before it is built so that the button lambdas can dismiss it. The
        // first button also sends the claim request.
        var dialog: SystemDialog? = null
        dialog = SystemDialog.Builder(requireContext())
            .setTitle(LanguageManager.translate("052"))
            .setClick1({
                dialog?.dismiss()
                user?.token?.let { token -> viewModel.receive(token) }
            },
                LanguageManager.translate("082")
            )
            .setClick2({dialog?.dismiss()},
                LanguageManager.translate("022")
            )
            .setContent(LanguageManager.translate("081"))
            .create()
        dialog?.show()

    }

    private fun addLineFragment() {
        childFragmentManager.beginTransaction()
            .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_left)
            .replace(R.id.fragment_container, LineFragment())
            .addToBackStack(null)
            .commit()
    }


    private fun setupObservers() {

        // These observers use the activity as owner, so they stay attached for the activity's life
        // rather than the view's.
        viewModel.lineResult.observe(requireActivity()) { result ->
            result.onSuccess { lines ->
                StorageUtil.saveLines(lines)
                // If the current line's id is in the fresh list, the stored custom line is
                // replaced with the server's copy. A line missing from the list keeps its old
                // stored copy.
                line?.let { current ->
                    val findLine = lines.find { candidate -> candidate.id == current.id }
                    findLine?.let { found ->
                        line = found
                        line?.let { newLine ->
                            StorageUtil.saveCustomLine(newLine)
                        }
                    }

                }
                setupUserInfo()


            }
            result.exceptionOrNull()?.message?.let { showToast(it) }

        }

        viewModel.configResult.observe(requireActivity()){result ->
            result.onSuccess {
               // A config with type set carries no connection. The attempt ends and the claim
               // dialog is offered instead.
               if (it.type!=null) {
                   stopedConnectAnimate()
                   showReceiveDialog()
               }else{
                   connectConfig = it
                   checkServer()
               }

            }

            result.exceptionOrNull()?.let {
                it.message?.let { message -> showToast(message) }
                stopedConnectAnimate()
            }

        }

        viewModel.userInfoResult.observe(requireActivity()) { result ->
            result.onSuccess {
                StorageUtil.saveUser(it)
                it.token?.let { token -> StorageUtil.saveToken(token) }
                setupUserInfo()
            }
            // User-info failures are ignored, and the screen keeps the stored user.
            result.exceptionOrNull()

        }

        viewModel.receiveResult.observe(requireActivity()) { result ->
            result.onSuccess {
                StorageUtil.saveUser(it)
                it.token?.let { token -> StorageUtil.saveToken(token) }
                setupUserInfo()
            }
            // After a failed claim, the user is refetched and the stored state is drawn again, so
            // the claim button reflects the stored received flag.
            result.exceptionOrNull()?.let {
                it.message?.let { message -> showToast(message) }
                StorageUtil.getToken()?.let { token -> viewModel.userInfo(token) }
                setupUserInfo()
            }

        }

        viewModel.promotionResult.observe(requireActivity()) { result ->
            result.onSuccess {
                it.marquee?.let { marquee ->setMarquee(marquee) }

            }
            result.exceptionOrNull()

        }

        // The model is scoped to the activity, so child pages such as LineFragment share this
        // instance and can post the chosen line.
        sharedViewModel = ViewModelProvider(requireActivity()).get(SharedViewModel::class.java)

        sharedViewModel?.let { model ->
            model.result.observe(viewLifecycleOwner) { result ->
                line = result
                setCurrentLineUI()
                // The posted line must not be null. A null value passes setCurrentLineUI without
                // effect but throws here.
                StorageUtil.saveCustomLine(result!!)
            }
        }



    }

    private fun setMarquee(marquee:List<SimpleMarquee>){

        binding.textNotice.let { textView ->
            if (marquee.isEmpty()) {
                return
            }

            // Items are joined with eight spaces so they read as separate notices in one scrolling
            // line.
            val joined = marquee.joinToString(separator = "        ") { item ->
                marqueeHtml(item)
            }

            val spanned = Html.fromHtml(joined, Html.FROM_HTML_MODE_LEGACY)
            val spannable = SpannableString(spanned)



            // Swap each link span for one that handles the click inside the app
            val urlSpans = spannable.getSpans(0, spannable.length, URLSpan::class.java)
            for (span in urlSpans) {
                val start = spannable.getSpanStart(span)
                val end = spannable.getSpanEnd(span)
                spannable.removeSpan(span)
                // Each replacement span covers the exact range of the link it replaces, so the
                // visible text does not change.
                spannable.setSpan(
                    MarqueeLinkSpan(span, this),
                    start,
                    end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }

            textView.text = spannable
            // LinkMovementMethod is what passes taps on the text to the link spans. Without it,
            // the links cannot be clicked.
            textView.movementMethod = LinkMovementMethod.getInstance()
            // A TextView marquee scrolls only while the view is selected.
            textView.isSelected = true // 开始滚动

            binding.frameNotice.visibility = View.VISIBLE
        }

    }

    fun hiddeBottomBar(){
        // INVISIBLE hides the bar but keeps its layout space.
        requireActivity().findViewById<FrameLayout>(R.id.bottomLayout).visibility = View.INVISIBLE
    }


    private fun showToast(message: String) {
        // The application context is used so the toast can still be shown after this fragment has
        // detached.
        Toast.makeText(NEJumperApplication.appContext, message, Toast.LENGTH_SHORT).show()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // setupUserInfo starts the countdown again when the view is re-created.
        countDownTimer?.cancel()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // All child fragments are removed in one transaction. When the dashboard is shown again,
        // no line or payment page is left on top.
        if (hidden) {
            // 当 Fragment 被隐藏时，移除所有子 Fragment
            val transaction = childFragmentManager.beginTransaction()
            for (fragment in childFragmentManager.fragments) {
                transaction.remove(fragment)
            }
            transaction.commit()
        }
    }
}
