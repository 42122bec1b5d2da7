package com.bridabex.subtemp.gotemp360

import android.os.Looper
import com.bridabex.subtemp.main.MainActivity
import com.bridabex.subtemp.nome.signInFromStart
import com.bridabex.subtemp.realm.pojos.Container
import com.bridabex.subtemp.utilities.EntityManager
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/**
 * Store 90157 of the stand-in server as the program loads it, signed in from the program's start:
 * its configuration gives two pieces of refrigeration (the walk-in cooler and the prep table, each a
 * product with one unit measured by a temperature program), its store settings the cooler's sensor.
 */
object EquipmentTestData {

    lateinit var server: StubServer

    fun setUp(): MainActivity {
        server = StubServer.startForApp()
        return signInFromStart()
    }

    /** The unit of the current store's product whose key is [productKey]. */
    fun container(productKey: String): Container =
        EntityManager.currentStore()!!.products.first { it.key == productKey }.containers.first()

    /** Runs the main looper until [done] holds (the app's network calls answer on it). */
    fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!done()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }
}
