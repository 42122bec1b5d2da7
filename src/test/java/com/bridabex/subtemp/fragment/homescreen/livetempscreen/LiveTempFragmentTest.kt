/*
 * Covers two paths of the live temperature home. The first runs the home fragment with today's day
 * log and the simulated probe, so the probe's temperature shows and the new-log button asks for a
 * user name. The second saves a probe measurement for an entry whose program has no nodes, and
 * expects only a cancel event. The probe is set up before the activity starts, so Bluetooth,
 * location and permissions are already on when the app looks for them.
 */
package com.bridabex.subtemp.fragment.homescreen.livetempscreen

import android.app.AlertDialog
import android.view.View
import android.widget.TextView

import com.bridabex.subtemp.R
import com.bridabex.subtemp.ble.BleManager
import com.bridabex.subtemp.ble.DeviceValues
import com.bridabex.subtemp.ble.ProbeInReach
import com.bridabex.subtemp.ble.waitFor
import com.bridabex.subtemp.main.MainActivity
import com.bridabex.subtemp.measure.TempLogFixture
import com.bridabex.subtemp.measure.ble.BleTempPopUpMeasureEvent
import com.bridabex.subtemp.measure.ble.MeasurementSaveRequest
import com.bridabex.subtemp.measure.ble.saveMeasurement
import com.bridabex.subtemp.realm.RealmService
import com.bridabex.subtemp.realm.pojos.ActionNode
import com.bridabex.subtemp.realm.pojos.ActionValue
import com.bridabex.subtemp.realm.pojos.MeasurementLogEntry
import com.bridabex.subtemp.realm.pojos.MeasurementProgram
import com.bridabex.subtemp.realm.pojos.Temperature
import com.bridabex.subtemp.utilities.Constants
import com.bridabex.subtemp.utilities.TemperatureFormatter

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class LiveTempFragmentTest {

    @Test
    fun theHomeShowsTheProbesTemperatureAndItsNewLogButtonStartsATempLog() {
        // A day log for today must exist for the store before the home fragment is shown.
        TempLogFixture.todaysDayLog(TempLogFixture.store())
        val probe = ProbeInReach(RuntimeEnvironment.getApplication())
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // commitNow swaps the fragment in at once, so the views found below already exist.
        main.supportFragmentManager.beginTransaction().replace(R.id.main_frame, LiveTempFragment.homeInstance()).commitNow()

        // Waits up to 30 seconds here, rather than the default 15, re-advertising on each poll
        // until the probe is connected.
        assertTrue(waitFor(30) { probe.advertise(); BleManager.getBleStateObservable().blockingFirst().isConnected(DeviceValues::class) })
        probe.probe.insert()
        val temperature = main.findViewById<TextView>(R.id.temperature_text)
        assertTrue("the probe's temperature shows", waitFor {
            val reading = BleManager.getBleStateObservable().blockingFirst().readings.firstOrNull() as DeviceValues?
            reading != null && reading.activeTemperature.celciusValue > 70 &&
                temperature.text == TemperatureFormatter(1).format(reading.activeTemperature)
        })

        // Tapping the new-log area shows an alert dialog; its message must be the prompt for a
        // user name.
        main.findViewById<View>(R.id.layout_start_new_templog).performClick()
        assertTrue(waitFor { (ShadowDialog.getLatestDialog() as AlertDialog?)?.isShowing == true })
        assertEquals(main.getString(R.string.enter_username_message),
            (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<TextView>(android.R.id.message).text.toString())
    }

    @Test
    fun aProbeMeasurementThatCannotBeSavedEndsTheMeasurement() {
        // Creates the store the program below is tied to through STORE_ID.
        TempLogFixture.store()
        // an entry whose program has no node to take the measurement at
        val service = RealmService.getInstance()
        // Assigned inside the update lambda, so it has to be a nullable var read with !!
        // afterwards.
        var entry: MeasurementLogEntry? = null
        service.update { _ ->
            val program = service.createObject(MeasurementProgram::class.java).also { it.key = "NO_NODES"; it.storeId = TempLogFixture.STORE_ID }
            entry = service.createObject(MeasurementLogEntry::class.java).also { it.itemKey = "SOUP"; it.measurementProgram = program }
        }
        // A 74 °C probe temperature paired with an empty ActionNode.
        val request = MeasurementSaveRequest(entry!!, null, null, null, ActionValue.TEMPERATURE(Temperature(74f)),
            Constants.MeasurementMethod.PROBE, ActionNode(), null)
        // test() subscribes and collects every emitted value; the single expected event is
        // CancelMeasurement, and nothing is saved.
        assertEquals(listOf(BleTempPopUpMeasureEvent.CancelMeasurement), saveMeasurement<Temperature>(request).test().values())
    }
}
