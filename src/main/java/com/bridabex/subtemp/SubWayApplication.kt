package com.bridabex.subtemp

import android.app.Application
import android.content.Context

import com.bridabex.subtemp.ble.BleManager
import com.bridabex.subtemp.utilities.SoftwareVersion
import com.bridabex.subtemp.camera.CameraStartStopManager

import io.realm.Realm

import java.util.concurrent.ConcurrentHashMap

class SubWayApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        appContext = applicationContext
        Realm.init(this)
        setupNomeMpDependencies(this)
        BleManager.startForApplication()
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

        /** The context help shown last, and its id, for its dialog to fall back on. */
        @JvmField
        var contextHelp: com.bridabex.subtemp.realm.pojos.ContextHelp? = null

        @JvmField
        var contextHelpId = 0

        /**
         * The app versions whose changes need every store's configuration loaded again: after an
         * upgrade to (or past) the greatest of them, the start forces a configuration update once.
         */
        @JvmField
        val versionsRequiringUpdateConfiguration: Set<SoftwareVersion> = setOf(SoftwareVersion("1.0"))

        /** Opens and closes the device's camera for the camera previews. */
        @JvmStatic
        val cameraStartStopManager = CameraStartStopManager()

        /** The Realm each worker thread opened, by thread id, while that thread holds it open. */
        @JvmField
        val threadedRealms: MutableMap<Long, Realm> = ConcurrentHashMap()
    }
}
