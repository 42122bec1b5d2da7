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
        val root = shown.window.decorView
        println("== screen: ${shown.javaClass.name}")
        ScreenText.of(root).forEach { println("   $it") }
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
