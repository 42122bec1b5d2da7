package com.bridabex.nomeMp.api

import kotlinx.datetime.Instant
import kotlinx.serialization.Serializable

/**
 * A checklist, by its key; startDate and endDate are ISO-8601 instants. Fields it doesn't declare
 * are ignored.
 */
@Serializable
data class ChecklistJson(
    val key: String,
    val name: String,
    val groupingMethod: String = "none",
    val sortItemsAlphabetically: Boolean = false,
    val recurrence: String,
    val checklistType: String? = null,
    val recurEvery: Int = 1,
    val startDate: Instant,
    val endDate: Instant? = null,
    val typeId: Int = 0,
    val isRemoved: Boolean = false
)
