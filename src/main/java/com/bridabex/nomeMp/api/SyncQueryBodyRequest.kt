/*
 * Serializable sync query request body; epochDate defaults to "0" when omitted.
 */
package com.bridabex.nomeMp.api

import kotlinx.serialization.Serializable

@Serializable
data class SyncQueryBodyRequest(
    val epochDate: String = "0",
    val includeRemaining: Boolean,
)
