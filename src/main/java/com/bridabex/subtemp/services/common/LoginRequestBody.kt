package com.bridabex.subtemp.services.common

/**
 * Nome sign-in of one user on a registered terminal by PIN.
 */
data class LoginRequestBody(
    val serialNumber: String,
    val userId: String,
    val pin: String
)
