package com.bridabex.subtemp.ble

import com.bridabex.subtemp.utilities.Version
import com.polidea.rxandroidble2.RxBleClient
import com.polidea.rxandroidble2.RxBleDevice
import com.polidea.rxandroidble2.scan.ScanResult

import kotlin.reflect.KClass

/**
 * The state of the Bluetooth client, of the scan and of the connection to the measuring device,
 * with the latest readings of each kind.
 */
data class BleState(
    val clientState: BleClientState = BleClientState.notReady,
    val isScanning: Version<Boolean> = Version(false),
    val scanResults: Map<String, ScanResult> = linkedMapOf(),
    val selectedDevice: RxBleDevice? = null,
    val connectionState: ConnectionState = ConnectionState.disconnected,
    val measurementDevice: MeasurementDevice? = null,
    val autoConnectMacAddress: String? = null,
    val lastConnectedDevice: RxBleDevice? = null,
    val deviceKey: Int? = null,
    val passwordWritten: Boolean = false,
    val isBonded: Boolean = false,
    val enabledReadings: Set<KClass<*>> = emptySet(),
    val isProgramming: Boolean = false,
    val firmwareVersion: String? = null,
    val readings: List<Any> = emptyList()
) {
    enum class ConnectionState { connected, connecting, disconnected }

    enum class BleClientState { ready, notReady, bluetoothNotAvailable, bluetoothNotEnabled, locationPermissionNotGranted, locationServicesNotEnabled }

    /** Whether temperature reads are on. */
    val enableRead: Boolean
        get() = enabledReadings.isNotEmpty()

    /** A device may be connected (and stays connected) while the client is ready. */
    val isReadyToConnect: Boolean
        get() = clientState == BleClientState.ready

    /**
     * Connected to a known measuring device which, when it asks for a password, has been given it.
     */
    val isReadyForCommunication: Boolean
        get() {
            val device = measurementDevice ?: return false
            val needsPassword = device is MeasurementDevice.GoTempDevice &&
                device.goTempDeviceServices.writePasswordCharacteristic != null
            return connectionState == ConnectionState.connected && (!needsPassword || passwordWritten)
        }

    val isReadyToRead: Boolean
        get() = isReadyForCommunication && enableRead && !isProgramming

    /** Connected to a device that gives readings of this kind. */
    fun isConnected(readingType: KClass<*>): Boolean =
        isReadyForCommunication && measurementDevice?.readingTypes?.contains(readingType) == true

    companion object {
        fun clientState(state: RxBleClient.State): BleClientState = when (state) {
            RxBleClient.State.READY -> BleClientState.ready
            RxBleClient.State.BLUETOOTH_NOT_AVAILABLE -> BleClientState.bluetoothNotAvailable
            RxBleClient.State.BLUETOOTH_NOT_ENABLED -> BleClientState.bluetoothNotEnabled
            RxBleClient.State.LOCATION_PERMISSION_NOT_GRANTED -> BleClientState.locationPermissionNotGranted
            RxBleClient.State.LOCATION_SERVICES_NOT_ENABLED -> BleClientState.locationServicesNotEnabled
        }
    }
}

/**
 * The name the user gave the device (by MAC address), else the name it advertises.
 */
fun ScanResult.getMappedDeviceName(deviceNameMap: HashMap<String, String>): String =
    deviceNameMap[bleDevice.macAddress] ?: BleManager.getDeviceName(bleDevice)
