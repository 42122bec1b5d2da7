/*
 * Derives, from a BleState snapshot, the input for each BLE action. Every query returns
 * Optional.Some with what the action needs only when the state permits it, and Optional.None
 * otherwise. writePassword, readDeviceKey and isProgramming accept only the GoTempDevice variant,
 * whose services may lack a characteristic; in that case the query also gives None. The queries
 * keep no state of their own and read only BleState fields, so they can be evaluated in any order.
 */
package com.bridabex.subtemp.ble

import android.bluetooth.BluetoothDevice
import com.polidea.rxandroidble2.RxBleConnection
import com.polidea.rxandroidble2.RxBleDevice
import com.bridabex.subtemp.utilities.Version
import org.notests.rxfeedback.Optional

const val LASER_CYCLE_PERIOD = 5L
const val MAX_SCANS_PER_THIRTY_SECONDS = 5L
const val MIN_TIMEOUT_BETWEEN_SCANS = 6L
const val SCAN_TIME = 30L
const val TIMEOUT_CONNECT_FIRST_DEVICE = 3L

fun BleState.writePassword(): Optional<WritePassword> {
    val password = deviceKey
    val device = measurementDevice
    return when (device) {
        is MeasurementDevice.GoTempDevice -> {
            val writePassword = device.goTempDeviceServices.writePasswordCharacteristic
            // Both the characteristic and a known device key are needed; if either is missing, no
            // WritePassword is produced.
            if (writePassword != null && password != null) {
                Optional.Some(WritePassword(writePassword, device.connection, password))
            } else {
                Optional.None()
            }
        }

        else -> {
            Optional.None()
        }

    }
}

fun BleState.scanTime(): Optional<Version<Long>> {
    // The time is mapped from isScanning rather than wrapped on its own, so the result carries
    // that scan's Version while its value is always SCAN_TIME.
    return if (isScanning.value) {
        Optional.Some(isScanning.map { SCAN_TIME })
    } else {
        Optional.None()
    }
}

/**
 * While the client is ready and no device is connected, picked or being scanned for, the manager's
 * next scan of its own is due; the value changes with each scan, so that one follows another.
 */
fun BleState.nextScan(): Optional<Version<Boolean>> =
    if (isReadyToConnect && !isScanning.value && selectedDevice == null &&
        connectionState == BleState.ConnectionState.disconnected) Optional.Some(isScanning)
    else Optional.None()

fun BleState.connectWhenDeviceFoundTime(): Optional<Long> {
    // This fires only when exactly one result has been seen during a scan while disconnected; with
    // zero or two results it returns None.
    return if (isScanning.value && scanResults.size == 1 && connectionState == BleState.ConnectionState.disconnected) {
        Optional.Some(TIMEOUT_CONNECT_FIRST_DEVICE)
    } else {
        Optional.None()
    }
}

fun BleState.laserTime(): Optional<LaserTimeResult> {
    val laserTime = LASER_CYCLE_PERIOD
    val measurementDevice = measurementDevice
    // Laser cycling stops while programming; enableRead becomes the flag 1 or 0, passed with the
    // device and LASER_CYCLE_PERIOD.
    return if (measurementDevice != null && isReadyForCommunication && !isProgramming) {
        Optional.Some(
                LaserTimeResult(
                        if (enableRead) 1 else 0,
                        measurementDevice,
                        laserTime
                )
        )
    } else {
        Optional.None()
    }
}

fun BleState.readDeviceKey(): Optional<ReadDeviceKey> {
    val device = measurementDevice
    return when (device) {
        is MeasurementDevice.GoTempDevice -> {
            device.goTempDeviceServices.readDeviceKeyCharacteristic?.let { readDeviceKeyCharacteristic ->
                Optional.Some(
                        ReadDeviceKey(
                                readDeviceKeyCharacteristic,
                                device.connection
                        )
                )
            } ?: Optional.None()
        }

        else -> {
            Optional.None()
        }
    }
}

fun BleState.saveLastConnectedDeviceToPrefs(): Optional<String> {
    val name = lastConnectedDevice?.name
    // A null or empty name yields None, so only a non-empty name is passed on.
    return if (name.isNullOrEmpty()) Optional.None()
    else Optional.Some(name)
}

fun BleState.readDeviceValues(): Optional<MeasurementDevice> {
    val device = measurementDevice
    return when {
        device != null && isReadyToRead -> {
            Optional.Some(device)
        }

        else -> {
            Optional.None()
        }
    }
}

fun BleState.isProgramming(): Optional<IsProgrammingResult> {
    val device = measurementDevice
    return when (device) {
        is MeasurementDevice.GoTempDevice -> {
            if (isReadyForCommunication && isProgramming) {
                Optional.Some(IsProgrammingResult(2, device.connection))
            } else {
                Optional.None()
            }
        }

        else -> {
            Optional.None()
        }
    }
}

fun BleState.connectToBle(): Optional<RxBleDevice> {
    val btDevice = selectedDevice
    return when {
        isReadyToConnect && btDevice != null -> Optional.Some(btDevice)
        else -> Optional.None()
    }
}

fun BleState.connection(): Optional<Connection> {
    // Both a selected device and a live connection on the measurement device are required; the
    // is-checks act as null checks.
    return when (val selectedDevice = selectedDevice) {
        is RxBleDevice -> when (val connection = measurementDevice?.connection) {
            is RxBleConnection -> Optional.Some(Connection(selectedDevice, connection))
            else -> Optional.None()
        }

        else -> Optional.None()
    }
}

fun BleState.getBondingState(): Optional<Boolean> {
    return when {
        measurementDevice?.connection != null && selectedDevice != null -> {
            // A null bond state counts as not bonded, and so does BOND_BONDING: only BOND_BONDED
            // gives true.
            when (val bondingState = selectedDevice?.bluetoothDevice?.bondState) {
                null -> Optional.Some(false)
                else -> Optional.Some(
                        bondingState == BluetoothDevice.BOND_BONDED
                )
            }
        }

        else -> Optional.None()
    }
}
