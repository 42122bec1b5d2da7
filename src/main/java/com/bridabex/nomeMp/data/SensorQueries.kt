/*
 * Reads, adds and removes one store's sensors; selectAll runs only when its Query is executed.
 */
package com.bridabex.nomeMp.data

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

interface SensorQueries : Transacter {
    fun selectAll(storeNumber: String): Query<Sensor>

    fun insert(sensor: Sensor)

    fun deleteAll(storeNumber: String)
}
