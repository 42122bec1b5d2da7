/*
 * Runs SyncUseCase.sync under Robolectric against a StubServer and checks what it writes to the
 * shared database for store 90157. setUp starts the server and gives the app the phone-state
 * permission and a fixed ANDROID_ID. await pumps the main looper until a condition holds, and sync
 * turns the callback-based call into a returned KResult.
 */
package com.bridabex.nomeMp.useCase

import android.Manifest
import android.provider.Settings
import com.bridabex.nomeMp.data.StoredSharedSetting
import com.bridabex.nomeMp.db.Id
import com.bridabex.nomeMp.db.database
import com.bridabex.nomeMp.utils.KResult
import com.bridabex.subtemp.services.AuthorizationService
import com.bridabex.subtemp.services.common.LoginRequestBody
import com.bridabex.subtemp.utilities.Preferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import stubserver.StubServer

/**
 * The Nome settings sync saves the store's settings and tasks from the portal in the shared
 * database.
 */
@RunWith(RobolectricTestRunner::class)
class SyncUseCaseTest {

    private lateinit var server: StubServer
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = StubServer.startForApp()
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "AABBCCDD")
    }

    /**
     * Runs up to 800 rounds of idling the main looper and sleeping 25 ms, about 20 s plus idling
     * time, before failing with the name of the wait.
     */
    private fun await(what: String, condition: () -> Boolean) {
        repeat(800) {
            ShadowLooper.idleMainLooper()
            if (condition()) return
            Thread.sleep(25)
        }
        fail("Timed out waiting for $what")
    }

    private fun sync(storeNumber: String): KResult<Boolean, String> {
        var result: KResult<Boolean, String>? = null
        SyncUseCase.sync(storeNumber, true) { result = it }
        await("the sync") { result != null }
        return result!!
    }

    @Test
    fun syncReplacesTheStoresSettingsAndTasksWithThePortals() {
        // Signs in first so the sync has a token; the device id passed matches the ANDROID_ID set
        // in setUp.
        AuthorizationService().signInNome(app, LoginRequestBody("AABBCCDD", "u-100", "1111")).test()
        await("the sign-in") { Preferences.nomeToken.isNotEmpty() }
        // A row inserted before the sync; comparing whole maps below checks that the saved
        // settings are exactly the server's.
        database.sharedSettingQueries.insert(StoredSharedSetting("stale", "90157", "stale", "1", 0.0, 0.0))

        assertEquals(KResult.Success(true), sync("90157"))

        val expected = server.data.sync.getAsJsonArray("settings").map { it.asJsonObject }
            .associate { it.get("name").asString to it.get("value").asString }
        val saved = database.sharedSettingQueries.selectAll("90157").executeAsList().associate { it.name to it.value }
        assertEquals(expected, saved)
        // and its tasks, with their recurrences and the kinds of equipment they are done on
        fun keys(list: String) = server.data.sync.getAsJsonArray(list).map { it.asJsonObject.get("key").asString }.toSet()
        assertEquals(keys("tasks"), database.taskMetaQueries.selectAll("90157").executeAsList().map { it.key }.toSet())
        assertEquals(keys("taskRecurrence"), database.taskMetaRecurrenceQueries.selectAll("90157").executeAsList().map { it.key }.toSet())
        // Exactly one assigned equipment type row is expected, with key slicer in store 90157.
        assertEquals(listOf(Id("slicer", "90157")), database.taskMetaAssignedEquipmentTypeQueries.selectAll("90157").executeAsList().map { it.equipmentTypeId })
    }

    @Test
    fun refusedTokenFails() {
        // Tokens set without a sign-in, which the server refuses, so the sync must report a
        // Failure.
        Preferences.nomeToken = "outdated-token"
        Preferences.nomeRefreshToken = "forged-refresh-token"

        assertTrue(sync("90157") is KResult.Failure)
    }
}
