package com.bridabex.subtemp.services.nome

/**
 * Sign-in of a terminal on which users don't sign in: its serial number and the key made from it.
 */
data class NoLoginRequestBody(
    val serialNumber: String,
    val key: String
)
