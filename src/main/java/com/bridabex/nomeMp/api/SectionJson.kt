package com.bridabex.nomeMp.api

import kotlinx.serialization.Serializable

/**
 * A section of a checklist, by its key; fields it doesn't declare are ignored.
 */
@Serializable
data class SectionJson(
    val key: String,
    val name: String,
    val displayOrder: Int? = null,
    val checklistKey: String,
    val isRemoved: Boolean = false
)
