/*
 * Checks the app's background paths against StubServer, for a store that DayLogFixture signs in
 * before each test. It covers the push-token registration that MainActivity starts, a timer
 * upload, pushes turned into jobs and notifications, and the support queue job with its retry.
 * Services and jobs are run by hand through Robolectric, as the started intent or a pending
 * JobScheduler job passed to runJob. Uploads made on other threads are awaited by polling for up
 * to ten seconds. Assertions read what the server recorded in server.data, what Realm keeps and
 * what NotificationManager shows.
 */
package com.bridabex.subtemp.reportview

import android.app.NotificationManager
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.content.Context
import android.content.Intent
import android.os.PersistableBundle
import com.bridabex.networking.HostnameResolver
import com.bridabex.subtemp.SubWayApplication
import com.bridabex.subtemp.database.manager.SupportNotificationManager
import com.bridabex.subtemp.gcm.GCMRegistrationIntentService
import com.bridabex.subtemp.gcm.MyGcmListenerService
import com.bridabex.subtemp.gcm.NotificationJobScheduler
import com.bridabex.subtemp.main.MainActivity
import com.bridabex.subtemp.realm.RealmService
import com.bridabex.subtemp.realm.pojos.SVNotifSync
import com.bridabex.subtemp.services.RestClientFactory
import com.bridabex.subtemp.services.scheduled.requestbody.timers.event.TimerEvent
import com.bridabex.subtemp.utilities.Prefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.ServerSocket
import stubserver.StubServer

/** Push token upload and pushes shown, the support queue and timer events, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class BackgroundServicesTest {
    /**
     * Read by the tests to see what each upload delivered.
     */
    private lateinit var server: StubServer

    @Before
    fun start() {
        // The server starts first, so that the store setup that follows can reach it.
        server = StubServer.startForApp()
        DayLogFixture.signInStore()
        DayLogFixture.store()
    }

    @Test
    fun thePushTokenIsRegisteredAndUploadedForTheStore() {
        // The home registers for pushes when it starts.
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // Starting the home only records the service intent; the test takes that intent and runs
        // the service itself.
        val registration = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService
        assertEquals(GCMRegistrationIntentService::class.java.name, registration.component!!.className)
        // handleIntent runs the registration on this thread, so the token is stored once it
        // returns.
        Robolectric.buildIntentService(GCMRegistrationIntentService::class.java, registration).create().handleIntent()
        val token = Prefs.getGcmToken(SubWayApplication.getAppContext())
        assertTrue(token.isNotEmpty())
        // The upload is sent in the background.
        val until = System.currentTimeMillis() + 10_000
        // Polls for up to 10 s because the upload runs on another thread. If it never arrives, the
        // next assertion reports the missing token.
        while (server.data.gcmTokens[DayLogFixture.STORE_NUMBER] == null && System.currentTimeMillis() < until) Thread.sleep(50)
        assertEquals(token, server.data.gcmTokens[DayLogFixture.STORE_NUMBER])
    }

    @Test
    fun aTimerEventIsUploaded() {
        // execute waits for the server's answer, so no polling is needed here.
        val response = RestClientFactory.timersRestClient()
            .getTimerCall(DayLogFixture.STORE_NUMBER, TimerEvent("Bread proofing", "2026-01-06T10:00:00Z")).execute()
        assertTrue(response.isSuccessful)
        // single also fails unless exactly one timer was recorded for the store.
        assertEquals("Bread proofing", server.data.timers[DayLogFixture.STORE_NUMBER]!!.single().asJsonObject.get("name").asString)
    }

    private val context: Context get() = SubWayApplication.getAppContext()

    /**
     * Returns quietly on timeout; the assertions that follow report the failure.
     */
    private fun waitFor(condition: () -> Boolean) {
        val until = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < until) Thread.sleep(50)
    }

    /** Runs the pending job of that id as the system would: on its JobService, with its extras. */
    private fun runJob(service: android.app.job.JobService, id: Int) {
        val scheduler = context.getSystemService(JobScheduler::class.java)
        // Fails here when no job with that id is pending.
        val job = scheduler.getPendingJob(id)!!
        // Only the id and the job's extras are passed; every other argument is null, zero or
        // false.
        service.onStartJob(JobParameters(null, null, id, job.extras, null, null, 0, false, false, false, null, null, null))
    }

    @Test
    fun pushesHandedToTheListenerShowTheirNotifications() {
        // Two pushes come before either's job runs: each keeps a job and a notification of its own.
        listOf("42" to "Walk-in cooler above 5°C", "43" to "Prep table above 5°C").forEach { (id, body) ->
            val push = Intent(context, MyGcmListenerService::class.java)
                .putExtra("from", "sender").putExtra("id", id).putExtra("title", "Cooler").putExtra("body", body)
            // Each push is delivered as a start command, as the system would deliver it.
            Robolectric.buildService(MyGcmListenerService::class.java, push).create().startCommand(0, 1)
        }
        val scheduler = context.getSystemService(JobScheduler::class.java)
        // Keeps only the notification jobs, so other pending jobs are not counted.
        val pushJobs = { scheduler.allPendingJobs.filter { it.service.className == NotificationJobScheduler::class.java.name } }
        // Two jobs, one per push, since each push keeps a job of its own.
        waitFor { pushJobs().size == 2 }
        assertEquals(2, pushJobs().size)

        val service = Robolectric.buildService(NotificationJobScheduler::class.java).create().get()
        // Both jobs run on the same service instance.
        pushJobs().forEach { runJob(service, it.id) }

        val notifications = shadowOf(context.getSystemService(NotificationManager::class.java))
        // The notification id is the push's id extra, so 42 and 43 are looked up.
        assertEquals("Cooler", shadowOf(notifications.getNotification(42)).contentTitle)
        assertEquals(listOf("Walk-in cooler above 5°C", "Prep table above 5°C"),
            listOf(42, 43).map { shadowOf(notifications.getNotification(it)).contentText })
    }

    @Test
    fun aQueuedSupportNotificationIsSentWithItsFile() {
        // "probe disconnected" is 5 + 1 + 12 = 18 bytes, the attachment size checked below.
        val log = File(context.cacheDir, "support.log").apply { writeText("probe disconnected") }
        RealmService.getInstance().update { realm ->
            realm.createObject(SVNotifSync::class.java, 1).apply {
                json = """{"subject":"Probe","message":"Probe keeps disconnecting","storeNumber":"${DayLogFixture.STORE_NUMBER}"}"""
                file = log.path
            }
        }
        // Schedules the sync job; runJob below runs it under id 3.
        SupportNotificationManager.scheduleSyncJob(context)
        // A run while the server is out of reach keeps the record for the next run.
        val serverUrl = System.getProperty(HostnameResolver.SERVER_URL_PROPERTY)
        // ServerSocket(0) picks a free port and closes it at once, so nothing listens at this
        // address. The saved URL is put back after the run.
        System.setProperty(HostnameResolver.SERVER_URL_PROPERTY, "https://127.0.0.1:${ServerSocket(0).use { it.localPort }}/")
        val offline = Robolectric.buildService(SupportNotificationManager::class.java).create().get()
        runJob(offline, 3)
        waitFor { shadowOf(offline).isJobFinished }
        System.setProperty(HostnameResolver.SERVER_URL_PROPERTY, serverUrl)
        // The failed run asked to be rescheduled and left the record queued.
        assertTrue(shadowOf(offline).isRescheduleNeeded)
        assertEquals(1, RealmService.getInstance().findAll(SVNotifSync::class.java).size)

        // A fresh service runs job 3 again, now against the real server.
        runJob(Robolectric.buildService(SupportNotificationManager::class.java).create().get(), 3)
        // The record is removed once the notification has been sent.
        waitFor { RealmService.getInstance().findAll(SVNotifSync::class.java).isEmpty() }

        val sent = server.data.supportNotifications.single()
        assertEquals("Probe keeps disconnecting", sent.get("message").asString)
        // 18 is the byte length of the file written above.
        assertEquals(18, sent.get("attachmentBytes").asInt)
        assertTrue(RealmService.getInstance().findAll(SVNotifSync::class.java).isEmpty())
        // The attached file is deleted after a successful send.
        assertTrue(!log.exists())
    }
}
