package com.bridabex.nomeMp.data

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

interface IngredientQueries : Transacter {
    fun selectAll(storeNumber: String): Query<Ingredient>

    fun insert(ingredient: Ingredient)

    fun deleteAll(storeNumber: String)
}
