package com.bridabex.subtemp.gotemp360.flows.mainflow

import com.bridabex.subtemp.R
import com.bridabex.subtemp.gotemp360.models.SensorStatus
import com.bridabex.subtemp.realm.pojos.MonitoringDevice
import com.bridabex.subtemp.rxfeedback.getString
import com.bridabex.subtemp.settings.notifications.util.getLocalizedEquipmentName
import com.bridabex.subtemp.utilities.Constants
import com.bridabex.subtemp.utilities.minsAgo
import com.bridabex.subtemp.gotemp360.view.getTemperatureFormatter
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.math.roundToInt

/**
 * One sensor ([equipment], the monitoring device) with its last status, numbered by [index]
 * within its equipment. [showDescription] shows the equipment's name; [showStatusText] shows the
 * status text, and the arrow that opens the sensor's details.
 */
class SensorViewModel(
    val index: Int,
    status: SensorStatus?,
    val equipment: MonitoringDevice,
    val showDescription: Boolean,
    val showStatusText: Boolean
) {
    val sensorStatus: SensorStatus? = status

    val sensorDeviceEUI: String get() = equipment.macAddress ?: ""

    val equipmentName: String get() = getLocalizedEquipmentName(equipment.container)

    val sensorIndexTitle: String get() = "${index + 1}"

    /** A status that is not older than a sensor's inactivity period. */
    private val hasReading: Boolean get() = sensorStatus != null && !sensorStatus.isOld(null)

    /**
     * Whether the last food zone temperature is within the equipment's temperature program, both
     * bounds included; null without a current reading or a program.
     */
    val foodZoneTemperatureIsInRange: Boolean?
        get() {
            val program = equipment.container?.product?.supportedProgramItems?.firstOrNull {
                it.program.mainMeasurementVariable == Constants.MeasurementVariable.TEMPERATURE
            }?.program
            return if (hasReading && program != null) {
                sensorStatus!!.temperature.celciusValue in program.min..program.max
            } else null
        }

    private val statusText: String
        get() = when {
            // A sensor with no status yet is still collecting data for 30 minutes after it was linked.
            sensorStatus == null -> if (equipment.configurationDate.let { it != null && it > minsAgo(30) })
                getString(R.string.collecting_data) else getString(R.string.unable_to_retrieve_data)
            !hasReading -> getString(R.string.offline)
            foodZoneTemperatureIsInRange == false -> getString(R.string.outofrange_filter)
            else -> getString(R.string.working_normally)
        }

    /** The status text, where the row shows it. */
    val status: String get() = if (showStatusText) statusText else ""

    val foodZoneTemperature: String
        get() = if (hasReading) getTemperatureFormatter().format(sensorStatus!!.temperature) else ""

    /** The temperature when current, else what is wrong. */
    val foodTempStatus: String get() = if (hasReading) foodZoneTemperature else statusText

    /** A colour resource: success in range, failure out of it, black when unknown. */
    val foodZoneTemperatureColor: Int
        get() = when (foodZoneTemperatureIsInRange) {
            true -> R.color.colorSuccess
            false -> R.color.colorFailure
            null -> R.color.black
        }

    val humidity: String get() = sensorStatus?.let { "${it.humidity.roundToInt()}%" } ?: ""

    val batteryLevel: String get() = sensorStatus?.let { "${it.batteryLevel.roundToInt()}%" } ?: ""

    val lastConnected: String
        get() = sensorStatus?.let {
            String.format(Locale.getDefault(), getString(R.string.last_connected_s),
                SimpleDateFormat.getInstance().format(it.lastConnectionDate))
        } ?: ""

    val temperatureImage: Int get() = R.drawable.sensor_temperature

    val batteryImage: Int
        get() = if ((sensorStatus?.batteryLevel ?: 0f) < LOW_BATTERY_PERCENT) R.drawable.sensor_battery_low else R.drawable.sensor_battery

    val wifiImage: Int
        get() = if ((sensorStatus?.rssi ?: 0f) < WEAK_RSSI) R.drawable.sensor_wifi_weak else R.drawable.sensor_wifi

    val equipmentNameVisible: Boolean get() = showDescription
    val arrowVisible: Boolean get() = showStatusText
    val readingVisible: Boolean get() = hasReading
    val rssiAvailable: Boolean get() = sensorStatus?.rssi != null
    val lastConnectedVisible: Boolean get() = sensorStatus != null

    private companion object {
        const val LOW_BATTERY_PERCENT = 20f
        const val WEAK_RSSI = -100f
    }
}
