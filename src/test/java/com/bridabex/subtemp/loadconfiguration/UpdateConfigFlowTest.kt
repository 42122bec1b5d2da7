/*
 * Runs the configuration update flows in an activity against the test server, after @Before has
 * signed store 90157 in and saved its token. The success test gets the store through the terminal
 * sign-in, then checks Realm for the store's config token and date, categories with positions,
 * programs and the sensor link, plus two tasks in the shared database. The error tests seed a
 * store in Realm under a distinct id and set the token to "unknown", checking the plain update's
 * error alert and false output and the forced update's single Retry alert. runUntil pumps the main
 * looper until the flow outputs or an alert shows.
 */
package com.bridabex.subtemp.loadconfiguration

import android.app.AlertDialog
import android.app.ProgressDialog
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.bridabex.nomeMp.db.getDatabase
import com.bridabex.subtemp.SubWayApplication
import com.bridabex.subtemp.database.manager.DistCenterManager
import com.bridabex.subtemp.loadconfiguration.flow.UpdateConfigFlow
import com.bridabex.subtemp.loadconfiguration.flow.UpdateConfigFlowInput
import com.bridabex.subtemp.loadconfiguration.forceupdateconfig.ForceUpdateConfigFlow
import com.bridabex.subtemp.nome.terminal
import com.bridabex.subtemp.realm.RealmService
import com.bridabex.subtemp.realm.daos.MonitoringDeviceDAO
import com.bridabex.subtemp.realm.pojos.MeasurementProgram
import com.bridabex.subtemp.realm.pojos.Category
import com.bridabex.subtemp.realm.pojos.Store
import com.bridabex.subtemp.realm.pojos.StoreSettings
import com.bridabex.subtemp.rxfeedback.appViewRegistry
import com.bridabex.subtemp.services.AuthorizationService
import com.bridabex.subtemp.services.RestClientFactory
import com.bridabex.subtemp.services.base.Result
import com.bridabex.subtemp.services.base.ServiceResponse
import com.bridabex.subtemp.services.common.LoginRequestBody
import com.bridabex.subtemp.utilities.TokenCredentials
import com.bridabex.subtemp.utilities.sysaLor.DefaultEmptyViewModel
import com.sysalor.flow.core.Flow
import com.sysalor.flow.core.endFlowWith
import com.sysalor.flow.core.startFlow
import com.sysalor.flow.ui.core.modals.ModalContainerScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * The seed store's configuration loads from the stand-in into Realm through UpdateConfigFlow,
 * with its progress shown, its settings step bringing the store settings and the portal's sync; a
 * server error ends in the update's error alert.
 */
@RunWith(RobolectricTestRunner::class)
class UpdateConfigFlowTest {

    /** Hosts UpdateConfigFlow the way its parents do: its modal over an empty screen. */
    private val host = Flow<UpdateConfigFlowInput, UpdateConfigFlowInput, Unit, Boolean, ModalContainerScreen>(
        initialState = { it },
        stepper = { _, _ -> endFlowWith(false) },
        feedbacks = listOf(),
        render = { input, context ->
            ModalContainerScreen(DefaultEmptyViewModel(), context.renderChild(input, UpdateConfigFlow) { context.complete(it) })
        }
    )

    /**
     * Runs before each test: starts the server and stores a fresh token from a sign-in.
     */
    @Before
    fun signInStore() {
        StubServer.startForApp()
        val latch = CountDownLatch(1)
        var response: ServiceResponse? = null
        // The callback stores the response before counting down, so once await returns the
        // response is set.
        RestClientFactory.commonServicesClient().signIn("90157", "4321") { response = it; latch.countDown() }
        // Fails if no answer comes within 20 seconds.
        assertTrue(latch.await(20, TimeUnit.SECONDS))
        // A failed sign-in makes the cast throw; a success carries the token in its JSON.
        val token = (response!!.result as Result.Success).obj.getString("token")
        TokenCredentials.tokenCredentials(SubWayApplication.getAppContext()).setToken(SubWayApplication.getAppContext(), token)
    }

    /** The seed store under its own id (the in-memory Realm lives as long as the test JVM). */
    private fun seedStore(id: Int): Store {
        val service = RealmService.getInstance()
        service.update { realm ->
            val store = realm.createObject(Store::class.java, id)
            store.number = "90157"
            store.distCenterCode = "DC01"
            // Settings start empty.
            store.storeSettings = service.createObject(StoreSettings::class.java)
        }
        DistCenterManager.convertToDistCenterModel(SubWayApplication.getAppContext())
        // Returns the managed store re-read by id.
        return service.findNoCopy("id", id, Store::class.java)
    }

    /**
     * Gives up silently after 200 rounds, i.e. 200 × 100 ms = 20 s of looper time plus about 4 s
     * of real sleep; the caller's asserts then report what is missing.
     */
    private fun runUntil(outputs: List<Boolean>) {
        val looper = shadowOf(Looper.getMainLooper())
        for (i in 0 until 200) {
            val alert = ShadowAlertDialog.getLatestAlertDialog()
            // ProgressDialog is itself an AlertDialog, so it is excluded: only an output or a
            // showing non-progress alert ends the wait.
            if (outputs.isNotEmpty() || (alert != null && alert !is ProgressDialog && alert.isShowing)) return
            looper.idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    @Test
    fun theStoreConfigurationLoadsIntoRealmWithProgress() {
        // The store as the Nome sign-in makes it, updated as the sign-in updates it: settings first.
        terminal("AABBCCDD")
        // test() subscribes a test observer, whose values are polled below.
        val signedIn = AuthorizationService().signInNome(SubWayApplication.getAppContext(), LoginRequestBody("AABBCCDD", "u-100", "1111")).test()
        val end = System.currentTimeMillis() + 20_000
        // Idles and sleeps until the sign-in emits or 20 seconds pass.
        while (signedIn.valueCount() == 0 && System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(25) }
        // Throws if nothing came or the sign-in failed.
        val store = (signedIn.values()[0] as Result.Success).obj
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val outputs = mutableListOf<Boolean>()
        // The progress dialog appears by the first idle after the flow starts.
        startFlow(activity, UpdateConfigFlowInput(store, false), host, { outputs.add(it) }, appViewRegistry)
        shadowOf(Looper.getMainLooper()).idle()
        // The progress dialog is the latest dialog at this point.
        val progress = ShadowDialog.getLatestDialog() as ProgressDialog
        assertEquals("Loading settings…", shadowOf(progress).message.toString())

        runUntil(outputs)
        // One true output means the update finished successfully.
        assertEquals(listOf(true), outputs)
        val realm = RealmService.getmRealm()
        // Re-read from Realm by the signed-in store's id.
        val stored = realm.where(Store::class.java).equalTo("id", store.id).findFirst()!!
        assertEquals("SubShop_Master-v1", stored.masterConfigToken)
        assertTrue(stored.configDate != null)
        // Only categories linked to this store are counted.
        val categories = realm.where(Category::class.java).equalTo("store.id", store.id).findAll()
        assertEquals(setOf("Hot Items", "Meats", "Refrigeration", "Veggies"), categories.map { it.name }.toSet())
        // the master's categories keep their configured positions (the programs' categories have none)
        assertEquals(setOf("Meats" to 1L, "Veggies" to 2L, "Hot Items" to 3L, "Refrigeration" to 4L), categories.filter { it.position > 0 }.map { it.name to it.position }.toSet())
        // containsAll, since programs aren't filtered by store.
        assertTrue(realm.where(MeasurementProgram::class.java).findAll().map { it.key }.containsAll(setOf("cold_holding", "hot_holding")))
        // the store settings' sensor on the walk-in cooler, and the portal's tasks
        assertEquals("DC01:INV-WALKIN@1", MonitoringDeviceDAO(realm).findMonitoringDeviceByMacAddress("C4:7C:8D:6A:11:01")!!.container!!.productContainerKey)
        // Two task rows under store 90157 in the shared database.
        assertEquals(2, getDatabase().taskMetaQueries.selectAll("90157").executeAsList().size)
        // The progress dialog closes when the update ends.
        assertFalse(progress.isShowing)
    }

    @Test
    fun aServerErrorShowsTheUpdateErrorAlert() {
        val store = seedStore(12)
        // "unknown" replaces the token saved in @Before.
        TokenCredentials.tokenCredentials(SubWayApplication.getAppContext()).setToken(SubWayApplication.getAppContext(), "unknown")
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val outputs = mutableListOf<Boolean>()
        // Both the full reload and the skipped settings sync are set here.
        startFlow(activity, UpdateConfigFlowInput(store, reloadAllConfig = true, skipSettingsSync = true), host, { outputs.add(it) }, appViewRegistry)

        runUntil(outputs)
        val alert = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertTrue(alert.isShowing)
        assertEquals("Update Configuration Error", shadowOf(alert).message.toString())
        // Dismissing the alert is what produces the flow's output.
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(false), outputs)
    }

    @Test
    fun aServerErrorInAForcedUpdateShowsOneRetryAlert() {
        val store = seedStore(13)
        TokenCredentials.tokenCredentials(SubWayApplication.getAppContext()).setToken(SubWayApplication.getAppContext(), "unknown")
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The forced flow is started on its own with the store as input; its outputs are ignored.
        startFlow(activity, store, ForceUpdateConfigFlow, { }, appViewRegistry)

        // With an empty output list, only a showing alert ends the wait.
        runUntil(listOf())
        // Counts every alert shown during the test, progress dialogs aside, so a second error
        // alert would fail the check.
        val alerts = ShadowDialog.getShownDialogs().filter { it is AlertDialog && it !is ProgressDialog }
        assertEquals(1, alerts.size)
        // The single alert offers Retry as its positive button.
        assertEquals("Retry", (alerts[0] as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).text.toString())
    }
}
