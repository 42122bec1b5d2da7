/*
 * Turns an EquipmentState into display values, all computed once at construction: a
 * connected-device count with a singular or plural label, a loader flag, and one row per container
 * that joins its status and devices.
 */
package com.bridabex.subtemp.gotemp360.screens.equipment

import com.bridabex.subtemp.R
import com.bridabex.subtemp.SubWayApplication
import com.bridabex.subtemp.gotemp360.view.EquipmentStatusRowViewModel

class EquipmentStatusViewModel(
    state: EquipmentState
) {
    val connectedUnits = state.monitoringDevices.size

    /**
     * Only a count of exactly 1 uses the singular string, so 0 and 2 both use the plural.
     */
    val connectedUnitsString =
        if (connectedUnits == 1)
            java.lang.String.format(
                SubWayApplication.getAppContext().getString(R.string.connected_unit),
                connectedUnits
            )
        else
            java.lang.String.format(
                SubWayApplication.getAppContext().getString(R.string.connected_units),
                connectedUnits
            )

    val showSwipeLoader = state.isLoadingEquipmentStatus

    val rows =

        if (!state.isLoadingEquipmentStatus) {

            // Statuses are keyed by equipmentKey, the last duplicate wins, and a container without
            // a match gets null status.
            state.equipmentStatus.map { it.equipmentKey to it }.toMap().let {productEquipmentStatusMap ->
                state.containers.map { product ->

                    EquipmentStatusRowViewModel(
                        equipment = product,
                        equipmentStatus = productEquipmentStatusMap[product.productContainerKey],
                        equipmentMonitoringDevices = state.monitoringDevices.filter {
                            // Devices are matched by equality with the row's container.
                            it.container == product
                        }
                    )
                }.sortedByDescending { it.showEquipmentStatus }
            }


        } else
            emptyList()

}
