package com.bridabex.networking

import kotlinx.serialization.Serializable

/**
 * Body of the token refresh call.
 */
@Serializable
data class RefreshTokenBodyRequest(
    val serialNumber: String,
    val refreshToken: String
)
