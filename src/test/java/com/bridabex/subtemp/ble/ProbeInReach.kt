package com.bridabex.subtemp.ble

import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.content.Context
import android.location.LocationManager
import android.os.Handler
import android.os.Looper
import android.os.SystemClock

import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBluetoothDevice

import probe.GoTempProbe

/**
 * Puts the probe stand-in in reach of the app through Robolectric's Bluetooth shadows: Bluetooth
 * and location on and allowed, the probe advertising to running scans, and a GATT connection to
 * it that finds its service, pairs and reads it.
 */
class ProbeInReach(private val app: Application, val probe: GoTempProbe = GoTempProbe()) {

    private val adapter = (app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter

    val device: BluetoothDevice = adapter.getRemoteDevice(probe.address)

    init {
        shadowOf(adapter).setEnabled(true)
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setLocationEnabled(true)
        // Allowed last: the running app's Bluetooth client, which waits for the permissions, then finds all on.
        shadowOf(app).grantPermissions(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_CONNECT
        )
        shadowOf(device).setName(probe.name)
        shadowOf(device).setBondState(BluetoothDevice.BOND_NONE)
        shadowOf(device).setGattConnectionInterceptor(ShadowBluetoothDevice.BluetoothGattConnectionInterceptor { gatt ->
            val shadowGatt = shadowOf(gatt)
            shadowGatt.addDiscoverableService(probe.service)
            // The probe accepts the pairing the app asks for once connected.
            shadowOf(device).setCreatedBond(true)
            Handler(Looper.getMainLooper()).post {
                shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED)
                shadowGatt.notifyConnection(probe.address)
            }
        })
    }

    /** The probe's advertisement reaches every scan running now; false when none runs. */
    fun advertise(): Boolean {
        val callbacks: Set<ScanCallback> = shadowOf(adapter.bluetoothLeScanner).scanCallbacks
        val record = ScanRecord::class.java.getMethod("parseFromBytes", ByteArray::class.java)
            .invoke(null, probe.advertisement()) as ScanRecord
        callbacks.forEach {
            it.onScanResult(
                android.bluetooth.le.ScanSettings.CALLBACK_TYPE_ALL_MATCHES,
                ScanResult(device, record, -48, SystemClock.elapsedRealtimeNanos())
            )
        }
        return callbacks.isNotEmpty()
    }
}

/** Runs the main looper, with the real threads (Bluetooth, timers) going on, until [done] holds. */
fun waitFor(seconds: Long = 15, done: () -> Boolean): Boolean {
    val end = System.currentTimeMillis() + seconds * 1000
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return true
        Thread.sleep(20)
    }
    return false
}
