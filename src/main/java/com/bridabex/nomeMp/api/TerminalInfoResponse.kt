/*
 * Serializable response pairing terminal results with a message, status text and numeric code.
 */
package com.bridabex.nomeMp.api

import kotlinx.serialization.Serializable

@Serializable
data class TerminalInfoResponse(val message: String, val results: Results, val status: String, val statusCode: Int)
