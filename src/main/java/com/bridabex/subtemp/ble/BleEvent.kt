package com.bridabex.subtemp.ble

import com.polidea.rxandroidble2.RxBleClient
import com.polidea.rxandroidble2.RxBleDevice
import com.polidea.rxandroidble2.scan.ScanResult

import kotlin.reflect.KClass

/**
 * What changes the BleManager's state: requests of the screens and what the Bluetooth stack and the
 * device answer.
 */
sealed class BleEvent {
    /** Turns the reads of one kind of reading on or off (temperature when no kind is given). */
    data class EnableOrDisableRead(val readingType: KClass<*>, val enable: Boolean) : BleEvent() {
        constructor(enable: Boolean) : this(DeviceValues::class, enable)
    }

    class StartedProgramming : BleEvent()
    data class FinishedProgramming(val version: String) : BleEvent()

    data class ClientStateChanged(val state: RxBleClient.State) : BleEvent()
    object StartScan : BleEvent()
    object ScanFinished : BleEvent()
    data class ScanResultReceived(val scanResult: ScanResult) : BleEvent()
    data class ConnectClicked(val connect: Boolean, val device: RxBleDevice) : BleEvent()
    data class AutoConnectSwitched(val on: Boolean) : BleEvent()
    object ConnectToFirstDevice : BleEvent()
    object Connecting : BleEvent()
    data class Connected(val measurementDevice: MeasurementDevice?) : BleEvent()
    object Disconnected : BleEvent()
    data class DeviceKeyRead(val deviceKey: Int) : BleEvent()
    object PasswordWritten : BleEvent()
    data class Bonded(val bonded: Boolean) : BleEvent()
    data class ReadingReceived(val reading: Any) : BleEvent()
    object LastConnectedDeviceSaved : BleEvent()
}
