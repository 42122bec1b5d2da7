/*
 * Holds one sensor of a store, attached to a piece of equipment. Its configuration date goes
 * through InstantAdapter as epoch milliseconds, so a stored 1500.7 reads back as 1500 ms.
 */
package com.bridabex.nomeMp.data

import com.bridabex.delightUtils.Id
import com.squareup.sqldelight.ColumnAdapter
import kotlinx.datetime.Instant

/**
 * A row of the sensor table.
 */
data class Sensor(
    val id: Id,
    val key: String,
    val storeNumber: String,
    val EUI: String,
    val sensorType: String,
    val sensorTypeDescription: String?,
    val configurationDate: Instant,
    val equipmentId: Id
) {
    class Adapter(
        val idAdapter: ColumnAdapter<Id, String>,
        val configurationDateAdapter: ColumnAdapter<Instant, Double>,
        val equipmentIdAdapter: ColumnAdapter<Id, String>
    )
}
