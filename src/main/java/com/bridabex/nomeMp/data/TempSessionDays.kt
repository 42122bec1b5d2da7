/*
 * Records whether a session runs on one day of the week; importing the older ZySettings export
 * writes one row for each day 1 to 7.
 */
package com.bridabex.nomeMp.data

import com.bridabex.delightUtils.Id
import com.squareup.sqldelight.ColumnAdapter

/**
 * A row of the tempSessionDays table.
 */
data class TempSessionDays(
    val tempSessionId: Id,
    val storeNumber: String,
    val dayOfWeek: Int,
    val isEnabled: Boolean
) {
    class Adapter(
        val tempSessionIdAdapter: ColumnAdapter<Id, String>
    )
}
