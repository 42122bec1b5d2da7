/*
 * Tests the signed-in root flow's periodic configuration sync against the stub server.
 * signInAndStart signs in, saves a store under the given id and makes it current. It subscribes to
 * the sync-completed subject before starting MainActivity, then waits for the first sync. Each
 * success flag is appended to completed in order, and awaitSync pumps the looper until the list
 * reaches a count. The tests move the main looper on by five minutes to cause the next sync. One
 * changes sheets on the server between syncs; the other swaps in a refused token for one period.
 * stop() disposes the subscription and ends the activity.
 */
package com.bridabex.subtemp.main.appFlows

import android.app.AlertDialog
import android.app.ProgressDialog
import android.os.Looper
import com.bridabex.subtemp.SubWayApplication
import com.bridabex.subtemp.database.manager.DistCenterManager
import com.bridabex.subtemp.database.manager.StoreManager
import com.bridabex.subtemp.main.MainActivity
import com.bridabex.subtemp.main.appFlows.updateConfigOrchestratorFLow.UpdateConfigOrchestratorOutput
import com.bridabex.subtemp.main.appFlows.updateConfigOrchestratorFLow.updateConfigCompletedPublishSubject
import com.bridabex.subtemp.realm.RealmService
import com.bridabex.subtemp.realm.pojos.Category
import com.bridabex.subtemp.realm.pojos.Store
import com.bridabex.subtemp.realm.pojos.StoreSettings
import com.bridabex.subtemp.services.RestClientFactory
import com.bridabex.subtemp.services.base.Result
import com.bridabex.subtemp.services.base.ServiceResponse
import com.bridabex.subtemp.utilities.Preferences
import com.bridabex.subtemp.utilities.TokenCredentials
import com.google.gson.JsonObject
import io.reactivex.disposables.Disposable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * The signed-in app's root flow syncs the store's configuration at once and then every five
 * minutes; a sheet changed on the server reaches Realm at the next sync.
 */
@RunWith(RobolectricTestRunner::class)
class PeriodicConfigSyncTest {

    /**
     * One success flag per finished sync, in the order they finished.
     */
    private val completed = mutableListOf<Boolean>()

    /**
     * Up to 1000 rounds of 100 ms looper time plus a real 20 ms sleep; if the count is not reached
     * it returns anyway, and the following assertEquals on completed fails instead.
     */
    private fun awaitSync(count: Int) {
        val looper = shadowOf(Looper.getMainLooper())
        for (i in 0 until 1000) {
            if (completed.size >= count) return
            looper.idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    /**
     * Filters categories on the linked store's id and returns their names as a set, so the
     * assertions do not depend on Realm's result order.
     */
    private fun categories(storeId: Int) =
        RealmService.getmRealm().where(Category::class.java).equalTo("store.id", storeId).findAll().map { it.name }.toSet()

    /** Signs the seed store in under the given id, starts the signed-in app and waits for its first sync. */
    private fun signInAndStart(storeId: Int): StubServer {
        val server = StubServer.startForApp()
        val latch = CountDownLatch(1)
        var response: ServiceResponse? = null
        RestClientFactory.commonServicesClient().signIn("90157", "4321") { response = it; latch.countDown() }
        // signIn answers through a callback; the latch turns that into a wait of at most 20 s.
        assertTrue(latch.await(20, TimeUnit.SECONDS))
        val context = SubWayApplication.getAppContext()
        TokenCredentials.tokenCredentials(context).setToken(context, (response!!.result as Result.Success).obj.getString("token"))
        val service = RealmService.getInstance()
        service.update { realm ->
            realm.createObject(Store::class.java, storeId).apply {
                number = "90157"
                distCenterCode = "DC01"
                isAuthorized = true
                storeSettings = service.createObject(StoreSettings::class.java)
            }
        }
        DistCenterManager.convertToDistCenterModel(context)
        StoreManager.assignCurrentStoreWithStore(context, service.findNoCopy("id", storeId, Store::class.java))
        Preferences.nomeToken = "token"
        // Subscribed before the activity starts, so the first sync's result is captured; the cast
        // throws if the subject emits any other output.
        subscription = updateConfigCompletedPublishSubject.subscribe {
            completed.add((it as UpdateConfigOrchestratorOutput.UpdateConfigurationCompleted).success)
        }
        main = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Returns once the first sync has finished, so each test starts with completed holding one
        // flag.
        awaitSync(1)
        return server
    }

    private var subscription: Disposable? = null
    private var main: ActivityController<MainActivity>? = null

    /** Ends the signed-in app, and its syncs, before the next test. */
    @After
    fun stop() {
        subscription?.dispose()
        main?.pause()?.stop()?.destroy()
    }

    @Test
    fun theRootFlowsSyncPicksUpAChangeOnTheServer() {
        val server = signInAndStart(31)
        assertEquals(listOf(true), completed)
        assertEquals(setOf("Hot Items", "Meats", "Refrigeration", "Veggies"), categories(31))

        // The server publishes a new version of the configuration with one more category.
        server.data.sheets.getValue("SubShop_Master").addProperty("token", "SubShop_Master-v2")
        server.data.sheets.getValue("ZT_Categories").apply {
            addProperty("token", "ZT_Categories-v2")
            getAsJsonObject("file").getAsJsonArray("ZY_ztCategories").add(JsonObject().apply {
                addProperty("key", "desserts")
                addProperty("name", "Desserts")
            })
        }
        // Moving the main looper five minutes on reaches the next periodic sync, and awaitSync
        // waits for it to finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5))
        awaitSync(2)

        assertEquals(listOf(true, true), completed)
        assertEquals(setOf("Desserts", "Hot Items", "Meats", "Refrigeration", "Veggies"), categories(31))
        assertEquals("SubShop_Master-v2", RealmService.getInstance().findNoCopy("id", 31, Store::class.java).masterConfigToken)
    }

    @Test
    fun aFailedBackgroundSyncIsFollowedByTheNextPeriodsSync() {
        signInAndStart(32)
        assertEquals(listOf(true), completed)
        val context = SubWayApplication.getAppContext()
        // The working token is kept so it can be restored for the third sync.
        val token = TokenCredentials.tokenCredentials(context).token()
        // The server refuses the next sync, which runs in the background: no alert, and it ends.
        TokenCredentials.tokenCredentials(context).setToken(context, "unknown")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5))
        awaitSync(2)
        assertEquals(listOf(true, false), completed)
        // ProgressDialog is a subclass of AlertDialog, so it is left out; only a real alert would
        // fail this check.
        assertTrue(ShadowDialog.getShownDialogs().none { it is AlertDialog && it !is ProgressDialog })

        // With the token restored, the third period's sync succeeds, which shows the failed sync
        // did not stop the schedule.
        TokenCredentials.tokenCredentials(context).setToken(context, token)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5))
        awaitSync(3)
        assertEquals(listOf(true, false, true), completed)
    }
}
