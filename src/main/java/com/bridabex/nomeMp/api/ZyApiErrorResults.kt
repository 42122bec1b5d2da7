/*
 * Serializable wrapper whose error list is null when the key is absent.
 */
package com.bridabex.nomeMp.api

import kotlinx.serialization.Serializable

@Serializable
data class ZyApiErrorResults(
    val errors: List<ZyApiError>? = null,
)
