package com.bridabex.subtemp.gotemp360

import android.os.Looper
import com.bridabex.subtemp.SubWayApplication
import com.bridabex.subtemp.database.manager.StoreManager
import com.bridabex.subtemp.realm.RealmService
import com.bridabex.subtemp.realm.pojos.Container
import com.bridabex.subtemp.realm.pojos.MeasurementProgram
import com.bridabex.subtemp.realm.pojos.MonitoringDevice
import com.bridabex.subtemp.realm.pojos.Product
import com.bridabex.subtemp.realm.pojos.ProgramItem
import com.bridabex.subtemp.realm.pojos.Store
import com.bridabex.subtemp.services.RestClientFactory
import com.bridabex.subtemp.services.base.Result
import com.bridabex.subtemp.utilities.Constants
import com.bridabex.subtemp.utilities.TokenCredentials
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * Store 90157 of the stand-in server, signed in, with two monitored pieces of equipment (a walk-in
 * cooler and a prep table, each a product with one container and a 0..4 °C temperature program).
 */
object EquipmentTestData {

    lateinit var server: StubServer

    fun setUp(): Store {
        server = StubServer.startForApp()
        val context = SubWayApplication.getAppContext()
        val latch = CountDownLatch(1)
        var token: String? = null
        RestClientFactory.commonServicesClient().signIn("90157", "4321") {
            token = (it.result as Result.Success).obj.getString("token"); latch.countDown()
        }
        assertTrue(latch.await(20, TimeUnit.SECONDS))
        TokenCredentials.tokenCredentials(context).setToken(context, token)

        val service = RealmService.getInstance()
        listOf(MonitoringDevice::class.java, ProgramItem::class.java, MeasurementProgram::class.java, Container::class.java,
            Product::class.java, Store::class.java).forEach { service.deleteAllWithoutCascade(it) }
        service.update { realm ->
            val store = realm.createObject(Store::class.java, 90157)
            store.number = "90157"
            store.isAuthorized = true
            val program = realm.createObject(MeasurementProgram::class.java, "cold-program")
            program.key = "COLD"
            program.min = 0f
            program.max = 4f
            program.mainMeasurementVariable = Constants.MeasurementVariable.TEMPERATURE
            listOf(Triple(1, "walkin_cooler", "Walk-in cooler"), Triple(2, "prep_table", "Prep table")).forEach { (id, key, name) ->
                val product = realm.createObject(Product::class.java, id)
                product.key = key
                product.name = name
                product.itemDescription = name
                product.imageName = key
                product.store = store
                product.isMeasurementEnabled = true
                val container = service.createObject(Container::class.java)
                container.key = "1"
                container.name = "Unit 1"
                product.containers.add(container)
                val item = realm.createObject(ProgramItem::class.java, "item-$key")
                item.product = product
                item.program = program
                item.isEnabled = true
            }
        }
        val store = service.findNoCopy("id", 90157, Store::class.java)
        StoreManager.assignCurrentStoreWithStore(context, store)
        return store
    }

    fun container(productKey: String): Container =
        RealmService.getInstance().findNoCopy("key", productKey, Product::class.java).containers.first()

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
