/*
 * Describes one node with an id, a type and free-form JSON state.
 */
package com.bridabex.workflow.core.models

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/**
 * A missing name decodes to an empty string and a missing externalId to null.
 */
@Serializable
data class NodeDefinition(
    val id: String,
    val type: String,
    val name: String? = "",
    val state: JsonObject,
    val externalId: String? = null
)
