/*
 * Serializable holder of a session's key, start and end times, title and time alias.
 */
package com.bridabex.nomeMp.useCase

import kotlinx.serialization.Serializable

@Serializable
data class TempSessionSettings(
    val key: String,
    val startTime: String,
    val endTime: String,
    val title: String,
    val timeAlias: String
)
