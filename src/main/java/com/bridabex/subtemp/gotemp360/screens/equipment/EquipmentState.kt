/*
 * Holds everything the equipment screen shows: containers, monitoring devices, equipment status
 * with its loading flag and optional request error, and a pending navigation route. Every property
 * is a mutable var, and initial() supplies the starting value.
 */
package com.bridabex.subtemp.gotemp360.screens.equipment

import com.bridabex.subtemp.gotemp360.models.EquipmentStatus
import com.bridabex.subtemp.realm.pojos.Container
import com.bridabex.subtemp.realm.pojos.MonitoringDevice
import com.bridabex.subtemp.services.base.RequestError
import org.notests.rxfeedback.Optional

/**
 * Equality and copy() cover all seven properties, including route.
 */
data class EquipmentState(
    var isLoadingContainers: Boolean,
    var containers: List<Container>,
    var monitoringDevices: List<MonitoringDevice>,
    var isLoadingEquipmentStatus: Boolean,
    var equipmentStatus: List<EquipmentStatus>,
    var loadingEquipmentsStatusFailed: RequestError?,
    var route: Optional<EquipmentRoute> = Optional.None()
) {
    companion object {
        /**
         * Empty lists and a null error stand for nothing fetched yet, not an empty or failed
         * result.
         */
        fun initial(): EquipmentState {
            // Containers and equipment status both start in the loading state
            return EquipmentState(
                isLoadingContainers = true,
                containers = emptyList(),
                monitoringDevices = emptyList(),
                isLoadingEquipmentStatus = true,
                equipmentStatus = emptyList(),
                loadingEquipmentsStatusFailed = null,
                route = Optional.None())
        }
    }
}
