/*
 * Serializable refresh reply; results defaults to null when absent, other fields required.
 */
package com.bridabex.nomeMp.api

import kotlinx.serialization.Serializable

@Serializable
data class RefreshTokenResponse(
    val results: TokenResults? = null,
    val message: String,
    val status: String,
    val statusCode: Int,
    val errorCode: Int
)
