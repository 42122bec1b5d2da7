package com.bridabex.nomeMp.api

import kotlinx.serialization.Serializable

/**
 * A user created on the terminal, uploaded so the portal knows it.
 */
@Serializable
data class FreeUser(
    val id: String,
    val firstName: String,
    val lastName: String,
    val employeeId: String? = null,
    val pin: String? = null,
    val isRemoved: Boolean = false
)
