package com.bridabex.subtemp.services.nome

/**
 * Class represents the response of the get terminal info endpoint
 */
data class TerminalInfoResponseJson(
    val results: TerminalInfoResults,
    val message: String? = null,
    val status: String,
    val statusCode : Int? = null
)
