/*
 * Turns one container, its optional status and its monitoring devices into the texts, colors,
 * drawable ids and flags that a status row shows. Each value is a getter that is worked out again
 * from the constructor arguments on every read, so nothing is cached. foodZoneTemperatureIsInRange
 * is the shared check behind the health image, border color, temperature color and message. A null
 * result from it (no fresh reading, or no program that measures temperature) leaves them neutral,
 * while false turns them to failure. With no status, the message comes from the first monitoring
 * device instead.
 */
package com.bridabex.subtemp.gotemp360.view

import com.bridabex.subtemp.R
import com.bridabex.subtemp.gotemp360.models.EquipmentHealth
import com.bridabex.subtemp.gotemp360.models.EquipmentStatus
import com.bridabex.subtemp.gotemp360.screens.equipment.EquipmentRoute
import com.bridabex.subtemp.realm.pojos.Container
import com.bridabex.subtemp.realm.pojos.MonitoringDevice
import com.bridabex.subtemp.rxfeedback.getColor
import com.bridabex.subtemp.rxfeedback.getString
import com.bridabex.subtemp.settings.notifications.util.getLocalizedItemName
import com.bridabex.subtemp.utilities.Constants
import com.bridabex.subtemp.utilities.DateHelper
import com.bridabex.subtemp.utilities.minsAgo
import java.text.SimpleDateFormat
import java.util.Locale

class EquipmentStatusRowViewModel(private val equipment: Container,
                                  private val equipmentStatus: EquipmentStatus?,
                                  val rightArrowVisible: Boolean = true,
                                  private val equipmentMonitoringDevices: List<MonitoringDevice>?) {

    /**
     * Both link flags are fixed at false, so the view passes true to setGone for the link text on
     * every bind.
     */
    val showLinkButton = false
    val enableLinkButton = false

    val route = EquipmentRoute.Docs(equipment, equipmentStatus)

    /**
     * True only when a door reading exists and isOld() reports it as not stale.
     */
    val doorEnabled: Boolean
        get() = if (equipmentStatus?.door == null) false else !equipmentStatus.door!!.isOld()

    val doorImageName: Int
        get() = if (equipmentStatus?.door?.value == true) R.drawable.equipment_door_open else R.drawable.equipment_door_closed

    val actionTitle: String
        get() = equipmentStatus?.maintenanceType?.title ?: ""

    val actionColor: Int
        get() = if (equipmentStatus?.health is EquipmentHealth.Failing) getColor(R.color.colorFailure) else getColor(R.color.orangeApp)

    val equipmentHealthImageName: Int
        get() = when (equipmentStatus?.health) {
            EquipmentHealth.Fine -> {
                // Fine health still shows thumbs down when a fresh reading falls outside the
                // program range. A null range result counts as fine here.
                if (foodZoneTemperatureIsInRange == false) {
                    R.drawable.equipment_thumbs_down
                } else {
                    R.drawable.equipment_thumbs_up
                }
            }
            is EquipmentHealth.Failing -> R.drawable.equipment_red_hand
            is EquipmentHealth.RequiresMaintenance -> {
                R.drawable.equipment_thumbs_down
            }
            // A null status means no health is known, so the placeholder drawable is used.
            null -> R.drawable.placeholder160x160
        }

    val equipmentImageBorderColor: Int
        get() = when (equipmentStatus?.health) {
            EquipmentHealth.Fine -> {
                if (foodZoneTemperatureIsInRange == false) {
                    getColor(R.color.colorFailure)
                } else {
                    getColor(R.color.colorSuccess)
                }
            }
            is EquipmentHealth.Failing -> getColor(R.color.colorFailure)
            is EquipmentHealth.RequiresMaintenance -> getColor(R.color.orangeApp)
            null -> getColor(R.color.locationBlue)
        }

    /**
     * Rows that have a status get a border twice as wide, 6 against 3.
     */
    val equipmentImageBorderWidth: Int
        get() = if (equipmentStatus != null) 6 else 3

    val equipmentImageName: String
        get() = equipment.product.getImageName()

    /**
     * Adds " - name" only when the container name is non-empty. For example, localized product
     * text P with name "Back" gives "P - Back", and a null or empty name gives just P.
     */
    val equipmentName: String
        get() = equipment.product.getLocalizedItemName() + (if (!equipment.name.isNullOrEmpty()) {
            " - ${equipment.name}"
        } else "")

    val foodZoneTemperature: String
        get() {
            val temperature = equipmentStatus?.foodZoneTemperature?.value
            // A reading that isOld() is treated like a missing one and gives an empty string.
            return if (temperature != null && equipmentStatus?.foodZoneTemperature?.isOld() == false) {
                getTemperatureFormatter().format(temperature)
            } else ""
        }

    val foodZoneTemperatureColor: Int
        get() = when {
            foodZoneTemperatureIsInRange == true -> getColor(R.color.colorSuccess)
            foodZoneTemperatureIsInRange == false -> getColor(R.color.colorFailure)
            else -> getColor(R.color.black)
        }

    val foodZoneTemperatureIsInRange: Boolean?
        get() {
            val foodZoneTemperature = equipmentStatus?.foodZoneTemperature
            val temperature = foodZoneTemperature?.value
            // program of the first supported item that measures temperature
            val program =
                    equipment.product.supportedProgramItems.firstOrNull {
                        it.program.mainMeasurementVariable == Constants.MeasurementVariable.TEMPERATURE
                    }?.program
            // Returns null rather than false when the reading is missing or stale, or when no
            // supported program measures temperature, so callers can tell unknown from out of
            // range. Both bounds are inclusive and compared in Celsius. With min 0 and max 5, a
            // reading of 5.0 is in range and 5.1 is not.
            return if (temperature != null && program != null && equipmentStatus?.foodZoneTemperature?.isOld() == false) {
                val isLessThanMax = temperature.celciusValue <= program.max
                val isMoreThanMin = temperature.celciusValue >= program.min
                isLessThanMax && isMoreThanMin
            } else null
        }

    val lastConnectionDate: String
        get() {
            // The last connection time is taken from the food zone reading's date string. If no
            // date comes back, the text is empty.
            val date = DateHelper.dateFromISO8601String(equipmentStatus?.foodZoneTemperature?.date)
            return date?.let {
                String.format(Locale.getDefault(), getString(R.string.last_connected_s),
                        SimpleDateFormat.getInstance().format(it))
            } ?: ""
        }

    val equipmentPowerImageName: Int
        get() = R.drawable.equipment_on

    val showEquipmentStatus: Boolean
        get() = equipmentStatus != null

    val statusMessage: String
        get() = when {
            equipmentStatus == null -> {
                // Without a status, only the first monitoring device in the list decides the
                // message.
                val device = equipmentMonitoringDevices?.firstOrNull()
                if (device == null) {
                    getString(R.string.not_configured)
                } else if (device.configurationDate.let {
                            // A configuration date within the last 30 minutes means data is still
                            // being collected. An older or null date gives the unable-to-retrieve
                            // message.
                            it != null && it > minsAgo(30)
                        }) getString(R.string.collecting_data) else
                    getString(R.string.unable_to_retrieve_data)
            }
            equipmentStatus.health == EquipmentHealth.Fine -> {
                // Under Fine health, an open door takes priority over an out-of-range temperature,
                // and a null range result reads as working normally.
                when {
                    equipmentStatus.door?.value == true -> {
                        getString(R.string.door_open)
                    }
                    foodZoneTemperatureIsInRange == false -> {
                        getString(R.string.outofrange_filter)
                    }
                    else -> {
                        getString(R.string.working_normally)
                    }
                }
            }
            // Failing and maintenance states show the reason text carried by the health value
            // itself.
            equipmentStatus.health is EquipmentHealth.Failing -> {
                (equipmentStatus.health as EquipmentHealth.Failing).reason
            }
            equipmentStatus.health is EquipmentHealth.RequiresMaintenance -> {
                (equipmentStatus.health as EquipmentHealth.RequiresMaintenance).reason
            }
            else -> {
                throw NoWhenBranchMatchedException()
            }
        }

}
