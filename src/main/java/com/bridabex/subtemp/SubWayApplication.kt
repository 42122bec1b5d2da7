package com.bridabex.subtemp

import android.app.Application
import android.content.Context

import io.realm.Realm

import java.util.concurrent.ConcurrentHashMap

class SubWayApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        appContext = applicationContext
    }

    companion object {
        private lateinit var context: Context

        /**
         * The application's context, set when the application is created.
         */
        @JvmStatic
        fun getAppContext(): Context = context

        var appContext: Context
            @JvmName("appContext") get() = context
            set(value) {
                context = value
            }

        @JvmField
        var isDebugMode = false

        @JvmField
        var appInBlockingMode = false

        /** The Realm each worker thread opened, by thread id, while that thread holds it open. */
        @JvmField
        val threadedRealms: MutableMap<Long, Realm> = ConcurrentHashMap()
    }
}
