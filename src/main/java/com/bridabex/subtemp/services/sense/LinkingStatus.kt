package com.bridabex.subtemp.services.sense

/**
 * Status of a linking attempt.
 *
 * @property alreadyLinked true if the link already existed
 * @property storeNumber the resolved store number
 * @property equipmentName the name of the targeted equipment
 */
data class LinkingStatus(
    val alreadyLinked: Boolean,
    val storeNumber: String?,
    val equipmentName: String?
)
