package com.garraro.freevpn.secure

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.garraro.freevpn.secure.config.NetworkConfig
import com.garraro.freevpn.secure.model.User
import com.garraro.freevpn.secure.repository.UserRepository
import com.garraro.freevpn.secure.service.network.NetworkManager
import com.garraro.freevpn.secure.ui.dashboard.DashboardActivity
import com.garraro.freevpn.secure.ui.dashboard.DashboardFragment
import com.garraro.freevpn.secure.util.StorageUtil
import com.google.android.material.bottomnavigation.BottomNavigationView
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.StubApiServer

/** Runs the app under Robolectric against a fresh stub API server, as the app joins its parts. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    lateinit var stub: StubApiServer

    @Before
    fun startServer() {
        stub = StubApiServer().start()
        NetworkConfig.BASE_URL = stub.url
        NetworkManager.networkIsVailed = true
        StorageUtil.clearAll()
    }

    @After
    fun stopServer() = stub.stop()

    /** Runs the main looper, letting network threads answer, until done() holds. */
    fun waitUntil(what: String = "condition", done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(20)
        }
    }

    /** Starts the activity that [from] asked for, as Android would. */
    fun <T : Activity> next(from: Activity, type: Class<T>): T {
        var intent: android.content.Intent? = null
        waitUntil("start of ${type.simpleName}") { shadowOf(from).nextStartedActivity?.also { intent = it } != null }
        check(intent!!.component!!.className == type.name) { "started ${intent!!.component}" }
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** Opens the dashboard as the app does after login, and waits for the user's name. */
    fun dashboard(user: User = signIn()): DashboardFragment {
        val activity = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<DashboardFragment>().single()
        waitUntil("dashboard") { fragment.binding.emailTextView.text == user.username }
        return fragment
    }

    /** Switches the dashboard's bottom bar to a tab and gives the page shown there. */
    inline fun <reified T : Fragment> tab(dashboard: DashboardFragment, item: Int): T {
        val activity = dashboard.requireActivity() as AppCompatActivity
        activity.findViewById<BottomNavigationView>(R.id.bottomNavigation1).selectedItemId = item
        waitUntil("tab") { activity.supportFragmentManager.fragments.any { it is T && !it.isHidden } }
        return activity.supportFragmentManager.fragments.filterIsInstance<T>().single()
    }

    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    /** Registers an account on the stub and stores it as the login screen does. */
    fun signIn(name: String = "alice", password: String = "secret1"): User {
        val user = runBlocking { UserRepository.register(name, password) }.getOrThrow()
        StorageUtil.saveUser(user)
        StorageUtil.saveToken(user.token!!)
        return user
    }

    fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
