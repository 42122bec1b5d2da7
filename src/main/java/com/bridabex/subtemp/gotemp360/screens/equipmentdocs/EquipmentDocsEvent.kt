/*
 * Events that drive the equipment docs screen: a finished load carrying a Result of docs or
 * RequestError, a swipe-to-refresh, and dismissal of the load-failure message.
 */
package com.bridabex.subtemp.gotemp360.screens.equipmentdocs

import com.bridabex.subtemp.gotemp360.models.EquipmentDocs
import com.bridabex.subtemp.services.base.RequestError
import com.bridabex.subtemp.services.base.Result

sealed class EquipmentDocsEvent {
    data class LoadedEquipmentDocs(val result: Result<EquipmentDocs, RequestError>) : EquipmentDocsEvent()
    object SwipeToRefreshEquipmentDocs : EquipmentDocsEvent()
    object DismissFailedToLoadDocsClicked : EquipmentDocsEvent()
}
