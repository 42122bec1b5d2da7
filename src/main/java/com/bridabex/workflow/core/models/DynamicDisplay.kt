/*
 * Holds a required screen and template string pair, serializable with kotlinx.serialization.
 */
package com.bridabex.workflow.core.models

import kotlinx.serialization.Serializable

@Serializable
data class DynamicDisplay(
    val screen: String,
    val template: String
)
