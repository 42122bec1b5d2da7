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
        @JvmStatic
        lateinit var appContext: Context

        /**
         * The same as appContext, for Kotlin callers that use the Java accessor's name.
         */
        @JvmName("appContextOf")
        fun getAppContext(): Context = appContext

        @JvmField
        var isDebugMode = false

        @JvmField
        var appInBlockingMode = false

        /** The Realm each worker thread opened, by thread id, while that thread holds it open. */
        @JvmField
        val threadedRealms: MutableMap<Long, Realm> = ConcurrentHashMap()
    }
}
