package com.bridabex.nomeMp.data

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

interface EquipmentTypeQueries : Transacter {
    fun selectAll(storeNumber: String): Query<EquipmentType>

    fun insert(equipmentType: EquipmentType)

    fun deleteAll(storeNumber: String)
}
