package com.bridabex.subtemp.fragment.homescreen.livetempscreen

import android.os.Bundle
import android.widget.FrameLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.bridabex.subtemp.R
import com.bridabex.subtemp.ble.BleEvent
import com.bridabex.subtemp.ble.BleManager
import com.bridabex.subtemp.ble.DeviceValues
import com.bridabex.subtemp.ble.ProbeInReach
import com.bridabex.subtemp.ble.waitFor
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

/** Hosts the live temperature home as MainActivity does, and records where it navigates. */
class LiveTempHost : FragmentActivity(), LiveTempFragment.LiveTempFragmentInteractionListener {
    val navigations = mutableListOf<Int>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(FrameLayout(this).apply { id = R.id.measurement_frame })
        supportFragmentManager.beginTransaction().replace(R.id.measurement_frame, LiveTempFragment.homeInstance()).commitNow()
    }

    override fun onHomeListInteraction(navigateToItemNumber: Int) {
        navigations += navigateToItemNumber
    }
}

@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class LiveTempFragmentTest {

    @Test
    fun theHomeShowsTheProbesLiveReadingsAndOpensTheTempLogs() {
        TempLogFixture.store()
        val probe = ProbeInReach(RuntimeEnvironment.getApplication())
        BleManager.pushNewEvent(BleEvent.StartScan)
        assertTrue(waitFor { probe.advertise() })
        assertTrue(waitFor { BleManager.getBleStateObservable().blockingFirst().isConnected(DeviceValues::class) })

        val host = Robolectric.buildActivity(LiveTempHost::class.java).setup().get()
        val temperature = host.findViewById<TextView>(R.id.temperature_text)
        probe.probe.insert()
        assertTrue("live readings show", waitFor {
            val reading = BleManager.getBleStateObservable().blockingFirst().readings.firstOrNull() as DeviceValues?
            reading != null && reading.activeTemperature.celciusValue > 60 &&
                temperature.text == TemperatureFormatter(1).format(reading.activeTemperature)
        })
        assertEquals(host.getString(R.string.probe), host.findViewById<TextView>(R.id.is_infra_text_home).text.toString())

        host.findViewById<android.view.View>(R.id.layout_start_new_templog).performClick()
        host.findViewById<android.view.View>(R.id.layout_review_templog).performClick()
        assertTrue(waitFor { host.navigations == listOf(2, 3) })
    }
}
