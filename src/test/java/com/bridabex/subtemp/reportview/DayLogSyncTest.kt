package com.bridabex.subtemp.reportview

import android.Manifest
import android.app.Application
import org.robolectric.RuntimeEnvironment
import com.bridabex.subtemp.model.RemoteMeasurementsFile
import com.bridabex.subtemp.realm.RealmService
import com.bridabex.subtemp.realm.pojos.Action
import com.bridabex.subtemp.realm.pojos.DayLog
import com.bridabex.subtemp.realm.pojos.MeasurementLog
import com.bridabex.subtemp.realm.pojos.MeasurementSession
import com.bridabex.subtemp.realm.pojos.MeasurementLogEntry
import com.google.gson.Gson
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import com.bridabex.subtemp.R
import com.bridabex.subtemp.ble.ProbeInReach
import com.bridabex.subtemp.camera.DeviceCamera
import com.bridabex.subtemp.camera.RegionDecoder
import com.bridabex.subtemp.fragment.newhomescreen.measureOnTheCameraHome
import com.bridabex.subtemp.nome.Screens
import com.bridabex.subtemp.main.MainActivity
import com.bridabex.subtemp.utilities.UserDefaults
import com.bridabex.subtemp.utilities.setSyncDayLogsEnabled
import com.bridabex.subtemp.nome.currentIntervalIsMorning
import com.bridabex.subtemp.nome.newTempLog
import com.bridabex.subtemp.nome.reviewTexts
import com.bridabex.subtemp.nome.signInFromStart
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [DeviceCamera::class, RegionDecoder::class])
class DayLogSyncTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    /** Runs the services the app started, as the system would. */
    private fun runStartedServices() {
        while (true) {
            val intent = shadowOf(app).nextStartedService ?: return
            when (intent.component?.className) {
                SyncAllDayLogsService::class.java.name ->
                    Robolectric.buildService(SyncAllDayLogsService::class.java, intent).create().startCommand(0, 1)
                SyncDayLogService::class.java.name ->
                    Robolectric.buildIntentService(SyncDayLogService::class.java, intent).create().handleIntent()
                DownloadDayLogsService::class.java.name ->
                    Robolectric.buildIntentService(DownloadDayLogsService::class.java, intent).create().handleIntent()
            }
        }
    }

    @Test
    fun aTempLogOfTheMenuIsUploadedOnComingToTheForegroundKeepsItsCountsAndADownloadOnAFreshInstallRestoresIt() {
        val server = StubServer.startForApp()
        currentIntervalIsMorning(server)
        // The home uploads the day's log when it comes to the foreground, unless the developer
        // settings turned the day-log sync off.
        setSyncDayLogsEnabled(UserDefaults(), false)
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val probe = ProbeInReach(app)
        val main = signInFromStart()
        newTempLog(main, "Edsger")
        measureOnTheCameraHome(main, probe, "Turkey Breast")
        Screens(main).clickText(main.getString(R.string.live_measure_take_action_later))
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val started = generateSequence { shadowOf(app).nextStartedService }.map { it.component!!.className }.toList()
        assertFalse(SyncAllDayLogsService::class.java.name in started)
        setSyncDayLogsEnabled(UserDefaults(), true)
        val host = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        runStartedServices()

        val stored = server.data.dayLogs.values.single()
        // The stand-in holds the morning's log with the probe's reading of the Turkey Breast.
        val entries = stored.measurements.asJsonObject.getAsJsonArray("measurementLogs")[0].asJsonObject
            .getAsJsonArray("measurementLogEntries").map { it.asJsonObject }
        fun uploadedAction(item: String) = entries.single { it.get("itemName").asString == item }
            .getAsJsonArray("sessions").single().asJsonObject.getAsJsonArray("actions").single().asJsonObject
        val measured = uploadedAction("Turkey Breast")
        assertTrue(measured.toString(), measured.get("value").asFloat > 70f && !measured.get("inRange").asBoolean)
        // The probe's reading carries the temp log's user, the sensor's reading the sensor.
        assertEquals("Edsger" to "GoTemp 360", measured.get("userName").asString to uploadedAction("Walk-in cooler").get("userName").asString)
        val stats = stored.header.asJsonObject.getAsJsonArray("measureStats").map { it.asJsonObject }
        // The morning's five items, two measured: the cooler by its sensor in range, the Turkey Breast out of it.
        assertEquals(listOf(listOf("Edsger", 5, 2, 1), listOf("", 0, 0, 0)),
            stats.map { listOf(it.get("user").asString, it.get("items").asInt, it.get("measuredItems").asInt, it.get("inRangeItems").asInt) })
        val synced = RealmService.getInstance().findAll(DayLog::class.java).single()
        assertTrue(synced.isSynced)

        // The review shows the counts stored with the upload: the morning's five items, two
        // measured (the Turkey Breast, and the walk-in cooler by its sensor), the Turkey Breast alone
        // out of range, and the evening not started.
        val texts = reviewTexts(host)
        assertEquals("2 ,0", texts[texts.indexOf(host.getString(R.string.measurements)) + 1])
        assertEquals("1", texts[texts.indexOf(host.getString(R.string.out_of_range_count)) + 1])

        // A fresh install: nothing of the day is left on the device; the server lists the file.
        val path = synced.remoteFilePath
        val id = synced.id
        val header = MeasurementsHeaderParser.exportMeasurementsHeader(synced).toString()
        listOf(Action::class.java, MeasurementSession::class.java, MeasurementLogEntry::class.java,
            MeasurementLog::class.java, DayLog::class.java).forEach { RealmService.getInstance().cascadeDeleteAll(it) }

        val file = Gson().fromJson(JsonObject().apply {
            addProperty("dayLogKey", id)
            addProperty("filePath", path)
            addProperty("lastUploadedDate", "2026-01-06T10:00:00Z")
            addProperty("measureStats", header)
        }, RemoteMeasurementsFile::class.java)
        RealmService.getInstance().update { MeasurementsHeaderParser.importDayLogHeader(file, "90157") }
        DownloadDayLogsService.startDayLogSync(app, id)
        runStartedServices()

        val restored = RealmService.getInstance().findNoCopy("id", id, DayLog::class.java).measurementLogs.single()
        assertEquals("Edsger" to "morning", restored.username to restored.timeInterval.key)
        assertEquals(setOf("Turkey Breast", "Meatballs", "Sliced Tomatoes", "Walk-in cooler", "Prep table"),
            restored.measurementLogEntries.map { it.itemName }.toSet())
        val reading = restored.measurementLogEntries.single { it.itemName == "Turkey Breast" }.latestMeasurementSession.lastMeasurementAction
        assertTrue(reading.floatValue > 70f)
        // The restored reading keeps the key it was uploaded under.
        assertEquals(measured.get("key").asString, reading.id)
    }
}
