/*
 * A serializable user record whose pin may be absent when decoded, defaulting to null.
 */
package com.bridabex.nomeMp.api

import kotlinx.serialization.Serializable

@Serializable
data class UserJson(
    val firstName: String,
    val lastName: String,
    val employeeId: String?,
    val pin: String? = null,
    val terminalRole: String,
    val id: String,
    val isRemoved: Boolean
)
