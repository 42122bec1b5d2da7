/*
 * Serializable error body; status and results are both required when decoding.
 */
package com.bridabex.nomeMp.api

import kotlinx.serialization.Serializable

@Serializable
data class ZyApiErrorResponse(
    val status: String,
    val results: ZyApiErrorResults
)
