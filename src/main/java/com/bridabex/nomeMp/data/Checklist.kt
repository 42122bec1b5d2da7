/*
 * Holds one checklist row. Its Adapter stores id as a string and both dates as Double values.
 * endDate may be null, while startDate is always required, so every row needs a start instant.
 */
package com.bridabex.nomeMp.data

import com.bridabex.delightUtils.Id
import com.squareup.sqldelight.ColumnAdapter
import kotlinx.datetime.Instant

/**
 * A row of the checklist table.
 */
data class Checklist(
    val id: Id,
    val key: String,
    val storeNumber: String,
    val name: String,
    val groupingMethod: String,
    val sortItemsAlphabetically: Boolean,
    val recurrence: String,
    val checklistType: String?,
    val recurEvery: Int,
    val startDate: Instant,
    val endDate: Instant?,
    val typeId: Int,
    val isRemoved: Boolean
) {
    class Adapter(
        val idAdapter: ColumnAdapter<Id, String>,
        val startDateAdapter: ColumnAdapter<Instant, Double>,
        val endDateAdapter: ColumnAdapter<Instant, Double>
    )
}
