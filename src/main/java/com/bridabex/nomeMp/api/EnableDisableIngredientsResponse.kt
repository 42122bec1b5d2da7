/*
 * Serializable API reply with a message, a status and two integer codes; a missing results field
 * decodes as null.
 */
package com.bridabex.nomeMp.api

import kotlinx.serialization.Serializable

@Serializable
data class EnableDisableIngredientsResponse(
    val results: String? = null,
    val message: String,
    val status: NomeApiStatus,
    val statusCode: Int,
    val errorCode: Int,
)
