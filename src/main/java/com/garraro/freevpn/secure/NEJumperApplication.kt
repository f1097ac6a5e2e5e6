package com.garraro.freevpn.secure

import android.app.Application
import android.content.Context

class NEJumperApplication : Application() {
    companion object {
        /** Set in onCreate, before any activity, service or receiver of the app runs. */
        lateinit var appContext: Context
    }

    override fun onCreate() {
        super.onCreate()
        appContext = applicationContext
    }
}
