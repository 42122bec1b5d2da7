// Stand-in for a GoTemp Bluetooth LE thermometer probe (a device, which can't be had here): its
// advertised name and address, and its GATT service as the app's Bluetooth stack sees it once
// connected. The temperature it reads rises from the room's temperature towards that of the food
// it is pushed into, then settles; the device key is read, the password and laser switch written.
// Tests put it in reach of the app through Robolectric's Bluetooth shadows.
package probe

import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattService

import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.UUID

import kotlin.math.exp

class GoTempProbe(
    val address: String = "00:1A:7D:DA:71:13",
    val name: String = "GoTemp 4711",
    /** The room's temperature, read before the probe goes into the food. */
    private val ambientCelsius: Float = 21f,
    /** The temperature of the food the probe is pushed into. */
    var foodCelsius: Float = 74f,
    /** How fast the reading follows: about 63% of the way in this many seconds. */
    private val timeConstantSeconds: Float = 1.5f,
    val deviceKey: Int = 4711,
    private val clock: () -> Long = System::currentTimeMillis
) {
    private var insertedAt: Long? = null

    /** The last password written; readings are given once it matches the device key. */
    var writtenPassword: Int? = null
        private set

    /** Whether the laser (and the reading) is on, as the app last switched it. */
    var laserOn: Boolean = false
        private set

    /** Pushes the probe into the food: from now on the reading moves to the food's temperature. */
    fun insert() {
        insertedAt = clock()
    }

    fun pullOut() {
        insertedAt = null
    }

    /** What the probe measures now. */
    fun currentCelsius(): Float {
        val since = insertedAt ?: return ambientCelsius
        val seconds = (clock() - since) / 1000f
        return foodCelsius - (foodCelsius - ambientCelsius) * exp(-seconds / timeConstantSeconds)
    }

    private val temperature = object : BluetoothGattCharacteristic(
        TEMPERATURE, BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ
    ) {
        // Tenths of a degree Celsius (little-endian Int16), then 1 when the thermocouple is plugged.
        override fun getValue(): ByteArray {
            val tenths = Math.round(currentCelsius() * 10).toShort()
            return ByteBuffer.allocate(3).order(ByteOrder.LITTLE_ENDIAN).putShort(tenths).put(1.toByte()).array()
        }
    }

    private val laser = object : BluetoothGattCharacteristic(LASER, BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE) {
        override fun setValue(value: ByteArray?): Boolean {
            laserOn = value?.firstOrNull()?.toInt() == 1
            return super.setValue(value)
        }
    }

    private val key = BluetoothGattCharacteristic(DEVICE_KEY, BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ)
        .apply { value = int(deviceKey) }

    private val password = object : BluetoothGattCharacteristic(PASSWORD, BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE) {
        override fun setValue(value: ByteArray?): Boolean {
            if (value != null && value.size >= 4) {
                writtenPassword = ByteBuffer.wrap(value).order(ByteOrder.LITTLE_ENDIAN).int
            }
            return super.setValue(value)
        }
    }

    /** The probe's GATT service. */
    val service: BluetoothGattService = BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY).apply {
        addCharacteristic(temperature)
        addCharacteristic(laser)
        addCharacteristic(key)
        addCharacteristic(password)
    }

    /** The advertisement: flags and the complete local name. */
    fun advertisement(): ByteArray {
        val nameBytes = name.toByteArray()
        return byteArrayOf(2, 0x01, 0x06, (nameBytes.size + 1).toByte(), 0x09) + nameBytes
    }

    private fun int(value: Int) = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(value).array()

    companion object {
        val SERVICE: UUID = UUID.fromString("0000fe10-0000-1000-8000-00805f9b34fb")
        val TEMPERATURE: UUID = UUID.fromString("0000fe11-0000-1000-8000-00805f9b34fb")
        val LASER: UUID = UUID.fromString("0000fe12-0000-1000-8000-00805f9b34fb")
        val DEVICE_KEY: UUID = UUID.fromString("0000fe13-0000-1000-8000-00805f9b34fb")
        val PASSWORD: UUID = UUID.fromString("0000fe14-0000-1000-8000-00805f9b34fb")
    }
}
