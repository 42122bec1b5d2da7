package com.bridabex.subtemp.ble

import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattService

import com.polidea.rxandroidble2.RxBleConnection
import com.polidea.rxandroidble2.RxBleDevice
import com.polidea.rxandroidble2.RxBleDeviceServices

import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.UUID

import kotlin.reflect.KClass

/**
 * A connected device the app measures with, with the connection it is reached through.
 */
sealed class MeasurementDevice {
    abstract val connection: RxBleConnection

    /** The kinds of readings the device gives (DeviceValues, PHReadings). */
    abstract val readingTypes: Set<KClass<*>>

    /**
     * A GoTemp thermometer: probe (thermocouple) and infrared temperature, read from its GoTemp
     * service.
     */
    data class GoTempDevice(
        override val connection: RxBleConnection,
        val goTempDeviceServices: GoTempDeviceServices
    ) : MeasurementDevice() {
        override val readingTypes: Set<KClass<*>> = setOf(DeviceValues::class)
    }

    companion object {
        /** The measurement device the discovered services make, or null when none is known. */
        fun from(connection: RxBleConnection, services: RxBleDeviceServices): MeasurementDevice? =
            services.bluetoothGattServices
                .firstOrNull { service: BluetoothGattService -> service.uuid == GoTempDeviceServices.SERVICE }
                ?.let { service: BluetoothGattService -> GoTempDevice(connection, GoTempDeviceServices(service.characteristics)) }
    }
}

/**
 * The characteristics of the GoTemp service. Temperatures are little-endian tenths of a degree
 * Celsius (Int16) followed by a flag byte, 1 when the thermocouple is plugged in.
 */
class GoTempDeviceServices(private val characteristics: List<BluetoothGattCharacteristic>) {
    private fun find(uuid: UUID) = characteristics.firstOrNull { it.uuid == uuid }

    val temperatureCharacteristic: BluetoothGattCharacteristic? = find(TEMPERATURE)
    val laserCharacteristic: BluetoothGattCharacteristic? = find(LASER)
    val readDeviceKeyCharacteristic: BluetoothGattCharacteristic? = find(DEVICE_KEY)
    val writePasswordCharacteristic: BluetoothGattCharacteristic? = find(PASSWORD)
    val programmingCharacteristic: BluetoothGattCharacteristic? = find(PROGRAMMING)

    companion object {
        val SERVICE: UUID = UUID.fromString("0000fe10-0000-1000-8000-00805f9b34fb")
        val TEMPERATURE: UUID = UUID.fromString("0000fe11-0000-1000-8000-00805f9b34fb")
        val LASER: UUID = UUID.fromString("0000fe12-0000-1000-8000-00805f9b34fb")
        val DEVICE_KEY: UUID = UUID.fromString("0000fe13-0000-1000-8000-00805f9b34fb")
        val PASSWORD: UUID = UUID.fromString("0000fe14-0000-1000-8000-00805f9b34fb")
        val PROGRAMMING: UUID = UUID.fromString("0000fe15-0000-1000-8000-00805f9b34fb")

        /** The name prefix GoTemp probes advertise. */
        const val NAME_PREFIX = "GoTemp"

        fun decodeTemperature(bytes: ByteArray): Pair<Float, Boolean> {
            val buffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN)
            val tenths = buffer.short
            val plugged = bytes.size > 2 && bytes[2].toInt() == 1
            return tenths / 10f to plugged
        }

        fun encodeInt(value: Int): ByteArray =
            ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(value).array()

        fun decodeInt(bytes: ByteArray): Int =
            ByteBuffer.wrap(bytes.copyOf(4)).order(ByteOrder.LITTLE_ENDIAN).int
    }
}

/**
 * Whether the device is a GoTemp thermometer, by the name it advertises.
 */
fun RxBleDevice.isGoTempDevice(): Boolean = name?.startsWith(GoTempDeviceServices.NAME_PREFIX) == true
