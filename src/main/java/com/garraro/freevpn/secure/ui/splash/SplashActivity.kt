/*
 * Runs the app's startup chain behind an animated loading label. It stops any active VPN by
 * broadcast, finds a reachable API domain, refreshes the stored language package, checks for an
 * upgrade and then logs in. Each step is started from the LiveData observer of the step before, so
 * the order is testNetwork, apiRequest, langPackageRequest, upgradeRequest, then loginResult. Most
 * failures fall through to the next step, but a failed domain request retries with the next
 * domain. When the chain completes, it opens the dashboard or the login screen and finishes
 * itself.
 */
package com.garraro.freevpn.secure.ui.splash

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.garraro.freevpn.secure.NEJumperApplication
import com.garraro.freevpn.secure.config.AppConfig
import com.garraro.freevpn.secure.config.NetworkConfig
import com.garraro.freevpn.secure.databinding.ActivitySplashBinding
import com.garraro.freevpn.secure.model.Locale
import com.garraro.freevpn.secure.model.Upgrade
import com.garraro.freevpn.secure.service.network.NetworkManager
import com.garraro.freevpn.secure.ui.dashboard.DashboardActivity
import com.garraro.freevpn.secure.ui.login.LoginActivity
import com.garraro.freevpn.secure.util.DeviceIdUtil
import com.garraro.freevpn.secure.util.DownloadManagerUtil
import com.garraro.freevpn.secure.util.LanguageManager
import com.garraro.freevpn.secure.util.StorageUtil
import com.garraro.freevpn.secure.util.UpgradeManager
import com.garraro.freevpn.secure.viewmodel.ApiViewModel
import java.io.File
import java.io.Serializable
import java.security.MessageDigest
import kotlinx.coroutines.launch

class SplashActivity : AppCompatActivity() {

    private lateinit var binding: ActivitySplashBinding
    private val viewModel: ApiViewModel by viewModels()
    /**
     * This field keeps the value read when the activity is constructed, and testNetwork walks its
     * domain list.
     */
    private val api = StorageUtil.api
    /**
     * Index of the next domain to try; with no stored api it only counts tries.
     */
    private var currentIndex = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySplashBinding.inflate(layoutInflater)
        // A VPN that is still up is stopped before the startup requests go out.
        if (isVpnConnected(this)) {
            stopVpn()
        }
        loading()
        downloadManagerUtil = DownloadManagerUtil(context = this)
        setContentView(binding.root)
        testNetwork()
        // The request fired by testNetwork is still seen here, because LiveData hands its latest
        // value to an observer once it becomes active.
        setupObservers()
    }

    private fun stopVpn() {
        // Broadcasts key 4 with empty content on the service action; what that does depends on the
        // action's receiver.
        sendMsg(this, "com.garraro.freevpn.secure.action.service", 4, "")
    }

    private fun sendMsg(ctx: Context, action: String, key: Int, content: Serializable) {
        try {
            val intent = Intent()
            intent.action = action
            // setPackage limits delivery to receivers in this app's package.
            intent.setPackage("com.garraro.freevpn.secure")
            intent.putExtra("key", key)
            intent.putExtra("content", content)
            ctx.sendBroadcast(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun isVpnConnected(context: Context): Boolean {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        // No active network, or no capabilities for it, counts as not connected.
        val activeNetwork = connectivityManager.activeNetwork ?: return false
        val networkCapabilities =
            connectivityManager.getNetworkCapabilities(activeNetwork) ?: return false

        return networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
    }

    private fun loading() {
        // Handler() binds to the calling thread's looper, which is the main thread here, so the
        // runnable may update views.
        val handler = Handler()
        val dots = arrayOf("", ".", "..", "...")
        var i = 0

        handler.post(object : Runnable {
            override fun run() {
                // Stops once the activity is destroyed, so the destroyed activity is not kept.
                if (isDestroyed) return
                binding.loadingTextView.text = "loading" + dots[i]
                // i cycles through 0..3, so the label reads loading, loading., loading..,
                // loading... and then repeats, one full cycle every 800 ms.
                i = (i + 1) % dots.size
                handler.postDelayed(this, 200)
            }
        })
    }

    private fun setupUI() {
        // Without a stored language, nothing is switched.
        AppConfig.LANG?.let {
            LanguageManager.switchLanguage(it)
        }
    }

    private fun autoLogin() {
        // If the user is logged in but no token is stored, no request is sent and the screen stays
        // as it is.
        if (StorageUtil.isLoggedIn()) {
            StorageUtil.getToken()?.let {
                viewModel.autologin("", "", it)
            }
        }
    }

    private fun setupObservers() {
        viewModel.apiRequest.observe(this) { result ->
            result.onSuccess { api ->
                StorageUtil.saveApi(api)
                NetworkConfig.updateApiPathsWithLocal()
                binding.tvCode.text = "正在检查语言包"
                // Next step: its result arrives in the langPackageRequest observer.
                viewModel.langPackage()
            }
            // A failed request moves on to the next domain, because testNetwork advances
            // currentIndex; with no stored api it gives up.
            if (result.exceptionOrNull() != null) {
                testNetwork()
            }
        }

        viewModel.loginResult.observe(this) { result ->
            result.onSuccess { user ->
                StorageUtil.saveUser(user)
                // The token is saved on its own because autoLogin reads it back on later launches.
                user.token?.let { StorageUtil.saveToken(it) }
                startActivity(Intent(this, DashboardActivity::class.java))
                finish()
            }
            // A failed automatic login goes on to the login screen.
            result.exceptionOrNull()?.let { e ->
                e.message?.let { showToast(it) }
                startActivity(Intent(this, LoginActivity::class.java))
                finish()
            }
        }

        viewModel.upgradeRequest.observe(this) { result ->
            result.onSuccess { up ->
                upgrade = up
                // Only up == 1 shows the dialog, and any other value goes straight to login.
                // Choosing download starts the download without logging in, while cancel logs in.
                if (up.up == 1) {
                    UpgradeManager.showUpgradeDialog(
                        this,
                        up,
                        onDownload = { url ->
                            UpgradeManager.startDownload(this, url)
                        },
                        onCancel = {
                            binding.tvCode.text = "正在登录"
                            doLogin()
                        }
                    )
                } else {
                    doLogin()
                }
            }
            // A failed upgrade check does not hold up login.
            result.exceptionOrNull()?.let { e ->
                e.message?.let { showToast(it) }
                doLogin()
            }
        }

        viewModel.langPackageRequest.observe(this) { result ->
            result.onSuccess {
                // When no locale is stored, or its md5 differs from the server's, the package is
                // downloaded as <md5>.zip. That name carries the expected checksum into
                // downloadLangFile. A matching md5 keeps the stored package.
                if (StorageUtil.locale == null) {
                    downloadLangFile(it.zip, it.md5 + ".zip")
                } else if (StorageUtil.locale!!.md5 != it.md5) {
                    downloadLangFile(it.zip, it.md5 + ".zip")
                } else {
                    binding.tvCode.text = "正在检查升级"
                    setupUI()
                    viewModel.upgrade()
                }
            }
            result.exceptionOrNull()?.let { exception ->
                exception.message?.let { msg ->
                    Log.d("----->>>>", msg)
                }
                // The stored package stays in use and the chain goes on to the upgrade check.
                viewModel.upgrade()
            }
        }
    }

    private var downloadManagerUtil: DownloadManagerUtil? = null
    private var upgrade: Upgrade? = null

    private fun downloadLangFile(downloadUrl: String, saveName: String) {
        downloadManagerUtil = DownloadManagerUtil(this)
        // Only a success callback is passed, so the chain continues from here only after a
        // successful download.
        downloadManagerUtil!!.silentDownload(
            url = downloadUrl,
            fileName = saveName,
            onSuccess = {
                val expectedMd5 = saveName.removeSuffix(".zip")
                lifecycleScope.launch {
                    // it is the path of the downloaded zip.
                    val destFile = File(it)
                    binding.tvCode.text = "正在下载语言包"
                    // A mismatched package is not unpacked, but the upgrade check still runs. The
                    // locale is stored only for an unpacked package, so another is fetched next time.
                    if (matchesMd5(destFile, expectedMd5)) {
                        LanguageManager.unzipAndReadLangConfig(zipFilePath = it)
                        StorageUtil.saveLocale(Locale(downloadUrl, expectedMd5))
                    } else {
                        Log.d("----->>>>", "language package md5 mismatch")
                    }
                    // The zip is removed whether or not it matched.
                    if (destFile.exists()) {
                        destFile.delete()
                    }
                }
                AppConfig.LANG = DeviceIdUtil.getLocale()
                binding.tvCode.text = "正在检查升级"
                setupUI()
                viewModel.upgrade()
            }
        )
    }


    /**
     * Streams the file in 8 KB chunks into an MD5 digest, then renders the 16 result bytes as 32
     * hex characters, two per byte, so byte 0x0a becomes 0a. The comparison ignores case, so an
     * upper-case expected value still matches. A missing file counts as a mismatch.
     */
    private fun matchesMd5(file: File, expectedMd5: String): Boolean {
        if (!file.exists()) return false
        val digest = MessageDigest.getInstance("MD5")
        file.inputStream().use { input ->
            val buffer = ByteArray(8192)
            var read = input.read(buffer)
            while (read != -1) {
                digest.update(buffer, 0, read)
                read = input.read(buffer)
            }
        }
        val actual = digest.digest().joinToString("") { "%02x".format(it) }
        return actual.equals(expectedMd5, ignoreCase = true)
    }

    /**
     * Logged-in users go through autoLogin, and everyone else goes to the login screen.
     */
    private fun doLogin() {
        if (StorageUtil.isLoggedIn()) {
            autoLogin()
        } else {
            startActivity(Intent(this, LoginActivity::class.java))
            finish()
        }
    }

    private fun testNetwork() {
        if (api != null) {
            binding.tvCode.text = "正在检查线路"
            // For example, with domains [a, b], the first call uses a and sets the index to 1. A
            // failure then uses b and sets it to 2. A second failure reaches this limit and
            // reports the network unavailable.
            if (currentIndex >= api.domain.size) {
                NetworkManager.networkIsVailed = false
                showToast("Network unavailable")
                return
            }
            val domain = api.domain[currentIndex++]
            // Adds a trailing slash when there is none: a.com becomes a.com/, and b.com/ stays as
            // it is.
            NetworkConfig.BASE_URL = if (domain.last() != '/') "$domain/" else domain
        } else if (currentIndex++ > 0) {
            // With no stored api, the current BASE_URL is the only domain, tried once.
            NetworkManager.networkIsVailed = false
            showToast("Network unavailable")
            return
        }
        // A request is sent only while the network is flagged usable; once the flag is false,
        // nothing is sent and the chain stops here.
        if (NetworkManager.networkIsVailed) {
            viewModel.apiUrlList(DeviceIdUtil.getDeviceId(this))
        }
    }

    private fun showToast(message: String) {
        // Empty messages are skipped. The application context is used, so the toast does not
        // depend on this activity.
        if (message != "")
            Toast.makeText(NEJumperApplication.appContext, message, Toast.LENGTH_SHORT).show()
    }
}
