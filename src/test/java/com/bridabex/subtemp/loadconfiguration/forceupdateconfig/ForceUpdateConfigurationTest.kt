/*
 * Runs the whole forced configuration update through the launcher against the stub server. A real
 * sign-in supplies the token, and a store with a config date of the epoch is saved as the current
 * store. The check that an update is needed must hold before MasterActivity starts. MasterActivity
 * must then start ForceUpdateConfigurationActivity, which is built from that same intent. The test
 * pumps the main looper until that activity starts another one. That must be MasterActivity, with
 * the app version recorded, the store's config date moved past the epoch, and the check now false.
 */
package com.bridabex.subtemp.loadconfiguration.forceupdateconfig

import android.os.Looper
import android.preference.PreferenceManager
import com.bridabex.subtemp.SubWayApplication
import com.bridabex.subtemp.database.manager.DistCenterManager
import com.bridabex.subtemp.database.manager.StoreManager
import com.bridabex.subtemp.main.MasterActivity
import com.bridabex.subtemp.realm.RealmService
import com.bridabex.subtemp.realm.pojos.Store
import com.bridabex.subtemp.realm.pojos.StoreSettings
import com.bridabex.subtemp.services.RestClientFactory
import com.bridabex.subtemp.services.base.Result
import com.bridabex.subtemp.services.base.ServiceResponse
import com.bridabex.subtemp.utilities.TokenCredentials
import com.bridabex.subtemp.utilities.UserDefaults
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import java.time.Duration
import java.util.Date
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * After an upgrade to a version that requires it, the start runs the forced configuration
 * update and then relaunches the launcher; the next start goes on as usual.
 */
@RunWith(RobolectricTestRunner::class)
class ForceUpdateConfigurationTest {

    @Test
    fun theStartForcesTheUpdateOnceAndRelaunchesTheLauncher() {
        StubServer.startForApp()
        val context = SubWayApplication.getAppContext()
        // signIn answers through a callback, so a latch waits for it; the 20-second await fails
        // the test instead of hanging it.
        val latch = CountDownLatch(1)
        var response: ServiceResponse? = null
        RestClientFactory.commonServicesClient().signIn("90157", "4321") { response = it; latch.countDown() }
        assertTrue(latch.await(20, TimeUnit.SECONDS))
        // If the sign-in did not succeed, the cast to Result.Success throws and the test stops
        // here.
        TokenCredentials.tokenCredentials(context).setToken(context, (response!!.result as Result.Success).obj.getString("token"))

        // A store configured by an older version of the app.
        val service = RealmService.getInstance()
        service.update { realm ->
            val store = realm.createObject(Store::class.java, 1)
            store.number = "90157"
            store.distCenterCode = "DC01"
            // The epoch date is the oldest possible date, so any date the update writes passes the
            // after(Date(0)) check at the end.
            store.configDate = Date(0)
            store.storeSettings = service.createObject(StoreSettings::class.java)
        }
        // Called once the store with its distribution center code is saved, the same order as in
        // PeriodicConfigSyncTest's sign-in setup.
        DistCenterManager.convertToDistCenterModel(context)
        // commit() writes at once, so the current store number is stored before MasterActivity
        // starts.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(StoreManager.CURRENT_STORE_NUMBER, "90157").commit()
        // Precondition: without it, the launcher's choice of activity would not test the forced
        // path.
        assertTrue(isForcedConfigurationUpdateNeeded())

        val master = Robolectric.buildActivity(MasterActivity::class.java).setup().get()
        // nextStartedActivity takes the intent MasterActivity started; if none was started, the !!
        // below fails.
        val forced = shadowOf(master).nextStartedActivity
        assertEquals(ForceUpdateConfigurationActivity::class.java.name, forced.component!!.className)

        val activity = Robolectric.buildActivity(ForceUpdateConfigurationActivity::class.java, forced).setup().get()
        var relaunch = shadowOf(activity).nextStartedActivity
        // Up to 300 rounds of 100 ms looper time, about 30 s in all; the real 20 ms sleep gives
        // work on other threads time to finish, which idling the main looper alone does not.
        for (i in 0 until 300) {
            if (relaunch != null) break
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
            relaunch = shadowOf(activity).nextStartedActivity
        }
        // If no activity was started within the rounds, relaunch is still null and the !! fails
        // the test.
        assertEquals(MasterActivity::class.java.name, relaunch!!.component!!.className)
        assertEquals("1.0", UserDefaults().lastAppVersionWithUpdatedConfiguration())
        // The store is looked up again by its primary key 1 to read the date the update wrote.
        assertTrue(service.findNoCopy("id", 1, Store::class.java).configDate!!.after(Date(0)))
        assertFalse(isForcedConfigurationUpdateNeeded())
    }
}
