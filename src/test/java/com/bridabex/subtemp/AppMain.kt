package com.bridabex.subtemp

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import com.bridabex.subtemp.database.manager.StoreManager
import com.bridabex.subtemp.main.MasterActivity
import com.bridabex.subtemp.realm.RealmService
import com.bridabex.subtemp.realm.pojos.Store
import com.bridabex.subtemp.utilities.Preferences
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import stubserver.StubServer
import java.io.File
import java.io.FileOutputStream

/**
 * The program's start (see README): runs the app in Robolectric, its host. Starts the stand-in
 * server (stubs/stubserver) and points the app at it, builds the launcher through the manifest and the Application class, prints the texts on screen and saves a PNG of it
 * as target/screen.png. Not a test: surefire runs it only when named (-Dtest=AppMain).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppMain {

    @Test
    fun start() {
        // The servers the app talks to: the stand-in, which the app reaches through its server setting.
        val server = StubServer.startForApp()
        println("== stand-in server at ${server.url}")
        // -Dapp.signedIn=STORE_NUMBER starts as a terminal signed in to that store (a token and the
        // current store, as the sign-in records them), so the launcher goes on to MainActivity.
        System.getProperty("app.signedIn")?.let { number ->
            if (StoreManager.storeWithNumber(number) == null) {
                RealmService.getInstance().update { realm ->
                    val store = realm.createObject(Store::class.java, number.hashCode())
                    store.number = number
                    store.isAuthorized = true
                }
            }
            StoreManager.assignCurrentStoreWithStore(RuntimeEnvironment.getApplication(), StoreManager.storeWithNumber(number)!!)
            Preferences.nomeToken = "signed-in"
        }
        // The user allows the phone state permission; the device id is -Dapp.serial (a terminal
        // registered in the seed data unless given).
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE)
        android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver,
            android.provider.Settings.Secure.ANDROID_ID, System.getProperty("app.serial", "AABBCCDD"))
        var shown: Activity = Robolectric.buildActivity(MasterActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        // Follow the activities that the app starts, as the system would.
        while (true) {
            val next = shadowOf(shown).nextStartedActivity ?: break
            println("== started ${next.component?.className}")
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(next.component!!.className) as Class<Activity>
            shown = Robolectric.buildActivity(type, next).setup().get()
            ShadowLooper.idleMainLooper()
        }
        // The activity's window and the dialogs over it, the top one first.
        fun roots() = org.robolectric.shadows.ShadowDialog.getShownDialogs().filter { it.isShowing }
            .map { it.window!!.decorView }.reversed() + shown.window.decorView
        // Screens that load from the server show once its answer is in (up to 10 s).
        val until = System.currentTimeMillis() + 10_000
        while (roots().all { ScreenText.of(it).isEmpty() } && System.currentTimeMillis() < until) {
            Thread.sleep(100)
            ShadowLooper.idleMainLooper()
        }
        val root = roots().first()
        println("== screen: ${shown.javaClass.name}")
        roots().forEach { r -> ScreenText.of(r).forEach { println("   $it") } }
        try {
            val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            val file = File("target/screen.png")
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("== saved ${file.absolutePath}")
        } catch (e: Throwable) {
            println("== no screenshot: native graphics unavailable here (${e.javaClass.simpleName})")
        }
    }
}
