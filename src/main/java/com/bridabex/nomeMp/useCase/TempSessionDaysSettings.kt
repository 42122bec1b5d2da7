/*
 * Serializable record tying a session key to a day number, with isEnabled kept as a String.
 */
package com.bridabex.nomeMp.useCase

import kotlinx.serialization.Serializable

@Serializable
data class TempSessionDaysSettings(
    val sessionKey: String,
    val day: Int,
    val isEnabled: String,
    )
