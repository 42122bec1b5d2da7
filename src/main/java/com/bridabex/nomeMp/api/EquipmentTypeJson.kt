package com.bridabex.nomeMp.api

import kotlinx.serialization.Serializable

/**
 * A kind of equipment that tasks are done on, by its key; fields it doesn't declare are ignored.
 */
@Serializable
data class EquipmentTypeJson(
    val key: String,
    val name: String,
    val imageName: String = "",
    val isSenseSupported: Boolean = false,
    val description: String = "",
    val min: Float? = null,
    val max: Float? = null,
    val isEnabled: Boolean = true,
    val isRemoved: Boolean = false
)
