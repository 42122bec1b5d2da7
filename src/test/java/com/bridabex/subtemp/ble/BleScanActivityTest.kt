/*
 * Drives the scan screen against the simulated probe, one stage at a time: the scan starts, the
 * probe is listed, connected, bonded and then read. Each stage is polled by waitFor while the
 * paused main looper is run by hand. The order matters, because advertise only reaches scans that
 * are already registered.
 */
package com.bridabex.subtemp.ble

import android.bluetooth.BluetoothDevice
import android.widget.ListView
import android.widget.TextView

import com.bridabex.subtemp.R
import com.bridabex.subtemp.ScreenText
import com.bridabex.subtemp.utilities.TemperatureFormatter

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.LooperMode

@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class BleScanActivityTest {

    @Test
    fun theScanFindsTheProbeConnectsPairsAndReadsIt() {
        val probe = ProbeInReach(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(BleScanActivity::class.java).setup().get()
        val list = activity.findViewById<ListView>(R.id.list_devices)

        // advertise returns false until the activity has registered a scan callback, so this first
        // wait only detects that scanning began.
        assertTrue("a scan runs", waitFor { probe.advertise() })
        assertTrue("the probe is listed", waitFor { probe.advertise(); list.adapter.count > 0 })
        // The only probe found is connected to by itself, then paired and read.
        assertTrue("connected", waitFor { probe.advertise(); BleManager.getBleStateObservable().blockingFirst().isConnected(DeviceValues::class) })
        // Bonding is set on the main looper by the GATT interceptor, so it is polled, not read
        // once.
        assertTrue("paired", waitFor { probe.device.bondState == BluetoothDevice.BOND_BONDED && BleManager.getBleStateObservable().blockingFirst().isBonded })
        // Pairing is expected to have written the probe's device key as its password.
        assertEquals(probe.probe.deviceKey, probe.probe.writtenPassword)

        probe.probe.insert()
        val temperature = activity.findViewById<TextView>(R.id.txt_connected_temperature)
        assertTrue("the probe's temperature shows", waitFor {
            // The reading must be above 70 °C, and the label must equal that same reading
            // formatted to one decimal place.
            val reading = BleManager.getBleStateObservable().blockingFirst().readings.firstOrNull() as DeviceValues?
            reading != null && reading.activeTemperature.celciusValue > 70 &&
                temperature.text == TemperatureFormatter(1).format(reading.activeTemperature)
        })
        assertTrue(ScreenText.of(activity.window.decorView).contains(probe.probe.name))
    }
}
