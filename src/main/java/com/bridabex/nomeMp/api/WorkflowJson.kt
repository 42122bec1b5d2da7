package com.bridabex.nomeMp.api

import kotlinx.serialization.Serializable

/**
 * A workflow that tasks run, by its key; fields it doesn't declare are ignored.
 */
@Serializable
data class WorkflowJson(
    val key: String,
    val name: String,
    val min: Float? = null,
    val max: Float? = null,
    val isUnitsSupported: Boolean = false,
    val rangeType: String? = null,
    val isRemoved: Boolean = false
)
