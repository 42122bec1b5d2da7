/*
 * Holds one named time session of a store, with start and end times kept as text; timeAlias
 * returns its title.
 */
package com.bridabex.nomeMp.data

import com.bridabex.delightUtils.Id
import com.squareup.sqldelight.ColumnAdapter

/**
 * A row of the tempSession table.
 */
data class TempSession(
    val id: Id,
    val storeNumber: String,
    val key: String,
    val startTime: String,
    val endTime: String,
    val title: String
) {
    class Adapter(
        val idAdapter: ColumnAdapter<Id, String>
    )
}
