/*
 * Checks what the store's configuration upload sends, by reading back the JSON the stub server
 * recorded for the store. The fixture's soup on the HOT_HOLD program is given an image, a program
 * type and a pan container inside one Realm write. Two sessions go into the SQL database, but only
 * morning gets a day row. A token mapped to the store number on the stub server is then set as the
 * app's token. The use case runs to completion before the recorded upload is checked for
 * intervals, items and the single container workflow item.
 */
package com.bridabex.subtemp.loadconfiguration

import com.bridabex.nomeMp.data.TempSession
import com.bridabex.nomeMp.data.TempSessionDays
import com.bridabex.nomeMp.db.Id
import com.bridabex.nomeMp.db.getDatabase
import com.bridabex.subtemp.SubWayApplication
import com.bridabex.subtemp.loadconfiguration.core.uploadconfig.UploadNomeConfigUseCase
import com.bridabex.subtemp.measure.TempLogFixture
import com.bridabex.subtemp.realm.RealmService
import com.bridabex.subtemp.realm.pojos.Container
import com.bridabex.subtemp.realm.pojos.MeasurementProgram
import com.bridabex.subtemp.realm.pojos.Product
import com.bridabex.subtemp.utilities.TokenCredentials
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer

/**
 * The store's temping configuration (its measured products on their programs, and the sessions they
 * are measured in) as the server receives it.
 */
@RunWith(RobolectricTestRunner::class)
class UploadNomeConfigTest {

    @Test
    fun theStoresMeasuredProductsAndActiveSessionsAreUploaded() {
        // The stub server is started first: its data holds the token map written below and the
        // uploads the assertions read.
        val server = StubServer.startForApp()
        val store = TempLogFixture.store()
        val service = RealmService.getInstance()
        val soup = service.findNoCopy("key", "SOUP", Product::class.java)
        // The soup and program are changed inside service.update, where their writes are made.
        service.update {
            soup.imageName = "soup"
            // The workflow item asserted at the end is the pan on this hot-holding program.
            service.findNoCopy("key", "HOT_HOLD", MeasurementProgram::class.java).type = "HotHolding"
            soup.containers.add(service.createObject(Container::class.java).also { it.key = "pan"; it.name = "Pan" })
        }
        val db = getDatabase()
        // morning runs on Mondays; night on no day, so it is not active
        db.tempSessionQueries.insert(TempSession(Id("morning", store.number), store.number, "morning", "06:00", "11:00", "Morning"))
        db.tempSessionQueries.insert(TempSession(Id("night", store.number), store.number, "night", "22:00", "23:00", "Night"))
        // Night gets no day row, so timeIntervals is expected to hold morning alone.
        db.tempSessionDaysQueries.insert(TempSessionDays(Id("morning", store.number), store.number, 2, true))
        val context = SubWayApplication.getAppContext()
        // The stub server ties this token to store 4711, under whose number the upload is read
        // back below.
        server.data.zyTokens["zy-upload"] = store.number
        TokenCredentials.tokenCredentials(context).setToken(context, "zy-upload")

        // blockingAwait holds the test thread until the upload completes and rethrows its error,
        // so the assertions see the finished upload.
        UploadNomeConfigUseCase.uploadConfig(store).blockingAwait()

        // The !! fails the test with a null pointer if nothing was uploaded for this store number.
        val uploaded = server.data.uploadedConfigurations[store.number]!!.asJsonObject
        assertEquals(listOf("morning"), uploaded.getAsJsonArray("timeIntervals").map { it.asJsonObject.get("key").asString })
        assertEquals(listOf("Soup"), uploaded.getAsJsonArray("items").map { it.asJsonObject.get("name").asString })
        // the soup's pan, on the hot-holding program, in the active session
        val workflowItem = uploaded.getAsJsonArray("containerWorkflowItems").single().toString()
        // The item's JSON is the failure message, so a failing run shows what was sent.
        assertTrue(workflowItem, workflowItem.contains("\"pan\"") && workflowItem.contains("\"morning\""))
    }
}
