/*
 * Pairs an expression string with its syntax, serializable with kotlinx.serialization.
 */
package com.bridabex.workflow.core.models

import kotlinx.serialization.Serializable

@Serializable
data class ExpressionDefinition(
    val syntax: String,
    val expression: String
)
