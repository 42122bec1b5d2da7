package com.bridabex.networking

import kotlinx.serialization.Serializable

/**
 * Reply to the token refresh call; results is absent when the refresh was refused.
 */
@Serializable
data class RefreshTokenResponse(
    val results: TokenResults? = null,
    val message: String = "",
    val status: String = "",
    val statusCode: Int,
    val errorCode: Int = 0
)

@Serializable
data class TokenResults(
    val token: String? = null,
    val refreshToken: String? = null
)
