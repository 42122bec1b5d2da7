/*
 * Serializable category record with a nullable parent key and a removal flag.
 */
package com.bridabex.nomeMp.api

import kotlinx.serialization.Serializable

@Serializable
data class CategoriesJson(
    val key: String,
    val name: String,
    val parentKey: String?,
    val isRemoved: Boolean
)
