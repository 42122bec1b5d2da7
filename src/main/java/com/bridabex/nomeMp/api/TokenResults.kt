/*
 * Serializable token pair; either field decodes to null when its key is missing.
 */
package com.bridabex.nomeMp.api

import kotlinx.serialization.Serializable

@Serializable
data class TokenResults(
    val token: String? = null,
    val refreshToken: String? = null
)
