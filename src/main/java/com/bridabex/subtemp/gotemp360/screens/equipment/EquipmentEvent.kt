/*
 * Events fed to the equipment screen's reducer: load results for containers, monitoring devices
 * and equipment status, plus two user actions, dismissing the load error and pull-to-refresh.
 */
package com.bridabex.subtemp.gotemp360.screens.equipment

import com.bridabex.subtemp.gotemp360.models.EquipmentStatus
import com.bridabex.subtemp.realm.pojos.Container
import com.bridabex.subtemp.realm.pojos.MonitoringDevice
import com.bridabex.subtemp.services.base.RequestError
import com.bridabex.subtemp.services.base.Result

sealed class EquipmentEvent {
    data class LoadedContainers(val containers: List<Container>, val monitoringDevices: List<MonitoringDevice>): EquipmentEvent()
    data class LoadedEquipmentsStatus(val result: Result<List<EquipmentStatus>, RequestError>): EquipmentEvent()

    object DismissFailedToLoadEquipmentStatusClicked: EquipmentEvent()

    object SwipeToRefreshEquipmentsStatus: EquipmentEvent()
}
