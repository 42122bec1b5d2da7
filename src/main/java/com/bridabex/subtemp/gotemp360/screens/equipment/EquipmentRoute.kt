/*
 * Navigation targets from the equipment list; Docs carries a container and its optional equipment
 * status.
 */
package com.bridabex.subtemp.gotemp360.screens.equipment

import com.bridabex.subtemp.gotemp360.models.EquipmentStatus
import com.bridabex.subtemp.realm.pojos.Container

sealed class EquipmentRoute {
    data class Docs(val container: Container, val equipmentStatus: EquipmentStatus?): EquipmentRoute()
}
