/*
 * Marks a table row as either a measurement RowEntry or a category header.
 */
package com.bridabex.subtemp.reportview.dailyreport

import com.bridabex.subtemp.realm.pojos.RowEntry

sealed class TableRowEntryType {
    data class MeasurementRowEntry(val rowEntry: RowEntry): TableRowEntryType()
    data class CategoryHeader(val itemCategory: String): TableRowEntryType()
}
