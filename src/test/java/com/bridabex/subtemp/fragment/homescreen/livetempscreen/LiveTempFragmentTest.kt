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
        TempLogFixture.todaysDayLog(TempLogFixture.store())
        val probe = ProbeInReach(RuntimeEnvironment.getApplication())
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.supportFragmentManager.beginTransaction().replace(R.id.main_frame, LiveTempFragment.homeInstance()).commitNow()

        assertTrue(waitFor(30) { probe.advertise(); BleManager.getBleStateObservable().blockingFirst().isConnected(DeviceValues::class) })
        probe.probe.insert()
        val temperature = main.findViewById<TextView>(R.id.temperature_text)
        assertTrue("the probe's temperature shows", waitFor {
            val reading = BleManager.getBleStateObservable().blockingFirst().readings.firstOrNull() as DeviceValues?
            reading != null && reading.activeTemperature.celciusValue > 70 &&
                temperature.text == TemperatureFormatter(1).format(reading.activeTemperature)
        })

        main.findViewById<View>(R.id.layout_start_new_templog).performClick()
        assertTrue(waitFor { (ShadowDialog.getLatestDialog() as AlertDialog?)?.isShowing == true })
        assertEquals(main.getString(R.string.enter_username_message),
            (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<TextView>(android.R.id.message).text.toString())
    }
}
