package com.bridabex.subtemp.reportview

import com.bridabex.subtemp.SubWayApplication
import com.bridabex.subtemp.gcm.GCMRegistrationIntentService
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
import stubserver.StubServer

/** Push token upload and timer events, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class BackgroundServicesTest {
    private lateinit var server: StubServer

    @Before
    fun start() {
        server = StubServer.startForApp()
        DayLogFixture.signInStore()
        DayLogFixture.store()
    }

    @Test
    fun thePushTokenIsRegisteredAndUploadedForTheStore() {
        Robolectric.buildIntentService(GCMRegistrationIntentService::class.java).create().handleIntent()
        val token = Prefs.getGcmToken(SubWayApplication.getAppContext())
        assertTrue(token.isNotEmpty())
        // The upload is sent in the background.
        val until = System.currentTimeMillis() + 10_000
        while (server.data.gcmTokens[DayLogFixture.STORE_NUMBER] == null && System.currentTimeMillis() < until) Thread.sleep(50)
        assertEquals(token, server.data.gcmTokens[DayLogFixture.STORE_NUMBER])
    }

    @Test
    fun aTimerEventIsUploaded() {
        val response = RestClientFactory.timersRestClient()
            .getTimerCall(DayLogFixture.STORE_NUMBER, TimerEvent("Bread proofing", "2026-01-06T10:00:00Z")).execute()
        assertTrue(response.isSuccessful)
        assertEquals("Bread proofing", server.data.timers[DayLogFixture.STORE_NUMBER]!!.single().asJsonObject.get("name").asString)
    }
}
