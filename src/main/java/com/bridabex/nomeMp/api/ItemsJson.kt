/*
 * Serializable item record that holds a category key; imageUrl may be null.
 */
package com.bridabex.nomeMp.api

import kotlinx.serialization.Serializable

@Serializable
data class ItemsJson(
    val key: String,
    val displayName: String,
    val imageUrl: String?,
    val categoryKey: String,
    val isRemoved: Boolean
)
