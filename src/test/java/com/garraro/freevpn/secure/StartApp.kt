package com.garraro.freevpn.secure

import android.app.Activity
import android.content.Intent
import com.garraro.freevpn.secure.ui.splash.SplashActivity
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * The README's start command: the host's part of a first start. Starts the stub API server,
 * points the app at it, launches the launcher activity, runs the start-up chain and prints what
 * reaches the screen.
 */
class StartApp : AppTest() {
    @Test
    fun start() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        println("== SplashActivity: " + texts(splash.window.decorView))
        var intent: Intent? = null
        waitUntil("the next screen") { shadowOf(splash).nextStartedActivity?.also { intent = it } != null }
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent!!.component!!.className) as Class<Activity>
        val screen = Robolectric.buildActivity(type, intent).setup().get()
        waitUntil { true }
        println("== ${type.simpleName}: " + texts(screen.window.decorView))
        toast()?.let { println("== toast: $it") }
    }
}
