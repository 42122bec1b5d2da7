package com.bridabex.subtemp.gotemp360.flows.mainflow.equipmentList

import com.bridabex.subtemp.gotemp360.flows.mainflow.SensorViewModel
import com.bridabex.subtemp.gotemp360.models.SensorStatus
import com.bridabex.subtemp.realm.pojos.Container
import com.bridabex.subtemp.realm.pojos.MonitoringDevice
import com.bridabex.subtemp.settings.notifications.util.getLocalizedItemName

/**
 * One equipment of the list with the food zone temperature of each of its sensors.
 */
class EquipmentRowViewModel(
    val equipment: Container,
    sensors: List<Pair<MonitoringDevice, SensorStatus?>>
) {
    val equipmentName: String = equipment.product.getLocalizedItemName() +
        (if (!equipment.name.isNullOrEmpty()) " - ${equipment.name}" else "")

    val equipmentImageName: String = equipment.product.imageName ?: ""

    val sensorRows: List<SensorViewModel> = sensors.mapIndexed { index, (device, status) ->
        SensorViewModel(index = index, status = status, equipment = device, showDescription = false, showStatusText = false)
    }

    /** Some sensor has a current reading. */
    val hasSensorReadings: Boolean = sensorRows.any { it.foodZoneTemperatureIsInRange != null }

    /** Some sensor's current reading is out of the equipment's range. */
    val hasOutOfRangeSensorReadings: Boolean = sensorRows.any { it.foodZoneTemperatureIsInRange == false }
}
