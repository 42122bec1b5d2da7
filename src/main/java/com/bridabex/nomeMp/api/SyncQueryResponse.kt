/*
 * Serializable sync query reply carrying results plus a status message and numeric codes.
 */
package com.bridabex.nomeMp.api

import kotlinx.serialization.Serializable

@Serializable
data class SyncQueryResponse(
    val results: SyncResults,
    val message: String,
    val status: String,
    val statusCode: Int,
    val errorCode: Int
)
