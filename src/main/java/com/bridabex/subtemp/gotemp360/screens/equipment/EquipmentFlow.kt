/*
 * State machine for the equipment screen. reduce builds a new state from each event, and the
 * derived properties tell feedback loops when to load or alert. A load runs while its flag is set,
 * and the matching Loaded event clears that flag. A failed status load stores its error, and the
 * alert stays up until a dismiss event clears it.
 */
package com.bridabex.subtemp.gotemp360.screens.equipment

import com.bridabex.subtemp.R
import com.bridabex.subtemp.rxfeedback.Alert
import com.bridabex.subtemp.rxfeedback.AlertAction
import com.bridabex.subtemp.rxfeedback.getString
import com.bridabex.subtemp.services.base.Result
import com.bridabex.subtemp.utilities.ZYLog
import org.notests.rxfeedback.Optional

fun EquipmentState.Companion.reduce(
    state: EquipmentState,
    event: EquipmentEvent
): EquipmentState {
    ZYLog.log("EquipmentFlow.Event $event")

    return when (event) {
        is EquipmentEvent.LoadedContainers -> {
            state.copy().apply {
                // Clearing this flag is what turns loadContainers back to None.
                isLoadingContainers = false
                containers = event.containers
                monitoringDevices = event.monitoringDevices
            }
        }

        is EquipmentEvent.LoadedEquipmentsStatus -> {
            state.copy().apply {
                isLoadingEquipmentStatus = false
                // On success the status list is replaced. On failure the error is recorded and the
                // list emptied, so earlier statuses do not remain next to the error.
                when (val result = event.result) {
                    is Result.Success -> {
                            equipmentStatus = result.obj
                    }
                    is Result.Failure -> {
                            loadingEquipmentsStatusFailed = result.error
                            equipmentStatus = listOf()
                    }
                }
            }
        }

        is EquipmentEvent.DismissFailedToLoadEquipmentStatusClicked -> {
            state.copy().apply {
                loadingEquipmentsStatusFailed = null
            }
        }

        EquipmentEvent.SwipeToRefreshEquipmentsStatus -> {
            state.copy().apply {
                // Switches loadEquipmentStatus from None to Some until a LoadedEquipmentsStatus
                // event clears the flag.
                isLoadingEquipmentStatus = true
            }
        }
    }
}

/**
 * Some(Unit) while the flag is set and None otherwise; the value carries no data, only whether
 * loading is wanted.
 */
val EquipmentState.loadContainers: Optional<Unit>
    get() = if (isLoadingContainers) Optional.Some(Unit) else Optional.None()

val EquipmentState.loadEquipmentStatus: Optional<Unit>
    get() = if (isLoadingEquipmentStatus) Optional.Some(Unit) else Optional.None()

/**
 * Returns None when no error is stored. Otherwise it returns an alert whose button and cancel both
 * send the dismiss event, which clears the error and with it the alert.
 */
fun EquipmentState.showLoadingEquipmentsErrorDialog(): Optional<Alert<EquipmentEvent>> {
    return loadingEquipmentsStatusFailed?.let {
        val action = AlertAction<EquipmentEvent>(
            R.string.dismiss.getString(),
            EquipmentEvent.DismissFailedToLoadEquipmentStatusClicked
        )

        Optional.Some(
            Alert<EquipmentEvent>(
                "load_equipments_status_error",
                R.string.error.getString(),
                R.string.failed_to_load_equipment_status.getString(),
                action,
                onCancel = EquipmentEvent.DismissFailedToLoadEquipmentStatusClicked
            )
        )
    } ?: Optional.None()

}
