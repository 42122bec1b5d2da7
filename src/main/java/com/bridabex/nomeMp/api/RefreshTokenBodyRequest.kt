/*
 * Serializable body pairing a serial number with a refresh token.
 */
package com.bridabex.nomeMp.api

import kotlinx.serialization.Serializable

@Serializable
data class RefreshTokenBodyRequest(
    val serialNumber: String,
    val refreshToken: String
)
