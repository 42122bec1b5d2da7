/*
 * Lists where the equipment documents screen can navigate: a web URL, readings for a container
 * with an optional status, a video by id, or NotAvailable with no data.
 */
package com.bridabex.subtemp.gotemp360.screens.equipmentdocs

import com.bridabex.subtemp.gotemp360.models.EquipmentStatus
import com.bridabex.subtemp.realm.pojos.Container

sealed class EquipmentDocsRoute {
    data class GoToWebLink(val url: String): EquipmentDocsRoute()
    data class Readings(val container: Container, val equipmentStatus: EquipmentStatus?): EquipmentDocsRoute()
    object NotAvailable: EquipmentDocsRoute()
    data class OpenVideoLink(val videoId: String): EquipmentDocsRoute()
}
