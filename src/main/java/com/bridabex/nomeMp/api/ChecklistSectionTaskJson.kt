package com.bridabex.nomeMp.api

import kotlinx.serialization.Serializable

/**
 * A task's place in a checklist section; fields it doesn't declare are ignored.
 */
@Serializable
data class ChecklistSectionTaskJson(
    val key: String,
    val displayOrder: Int? = null,
    val checklistSectionKey: String,
    val taskKey: String,
    val checklistKey: String? = null,
    val isRemoved: Boolean = false
)
