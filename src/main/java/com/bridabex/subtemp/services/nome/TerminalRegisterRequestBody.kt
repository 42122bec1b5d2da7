package com.bridabex.subtemp.services.nome

/**
 * Represents the request body parameters of the terminal endpoint
 */
data class TerminalRegisterRequestBody(
    val serialNumber: String,
    val accountCode: String,
    val locationNumber: String,
    val locationCode: String

)
