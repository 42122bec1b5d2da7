/*
 * Read-only access to one store's equipmentWithType rows; nothing is inserted or deleted here.
 */
package com.bridabex.nomeMp.data

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

interface EquipmentWithTypeQueries : Transacter {
    fun selectAll(storeNumber: String): Query<EquipmentWithType>
}
