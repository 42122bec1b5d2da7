/*
 * Serializable link from a source node to a destination node, optionally labelled by an outcome;
 * JSON uses activity-id field names.
 */
package com.bridabex.workflow.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ConnectionDefinition(
    @SerialName("sourceActivityId")
    val sourceNodeId: String,
    val outcome: String? = null,
    @SerialName("destinationActivityId")
    val destinationNodeId: String
)
