package com.bridabex.subtemp

import android.app.Application
import android.content.Context

import com.bridabex.subtemp.camera.CameraStartStopManager

import io.realm.Realm

import java.util.concurrent.ConcurrentHashMap

class SubWayApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        appContext = applicationContext
    }

    companion object {
        @get:JvmName("appContextValue")
        lateinit var appContext: Context

        /**
         * The application context, for code of both languages (Kotlin callers write
         * SubWayApplication.getAppContext() as Java ones do).
         */
        @JvmStatic
        fun getAppContext(): Context = appContext

        @JvmField
        var isDebugMode = false

        @JvmField
        var appInBlockingMode = false

        /** Opens and closes the device's camera for the camera previews. */
        @JvmStatic
        val cameraStartStopManager = CameraStartStopManager()

        /** The Realm each worker thread opened, by thread id, while that thread holds it open. */
        @JvmField
        val threadedRealms: MutableMap<Long, Realm> = ConcurrentHashMap()
    }
}
