/*
 * Reads, adds and removes one store's equipment rows; insert takes the store number from the row.
 */
package com.bridabex.nomeMp.data

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

interface EquipmentQueries : Transacter {
    fun selectAll(storeNumber: String): Query<Equipment>

    fun insert(equipment: Equipment)

    fun deleteAll(storeNumber: String)
}
