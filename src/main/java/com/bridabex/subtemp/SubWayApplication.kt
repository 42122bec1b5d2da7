package com.bridabex.subtemp

import android.app.Application
import android.content.Context

class SubWayApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        appContext = applicationContext
    }

    companion object {
        @JvmStatic
        lateinit var appContext: Context

        @JvmField
        var isDebugMode = false

        @JvmField
        var appInBlockingMode = false
    }
}
