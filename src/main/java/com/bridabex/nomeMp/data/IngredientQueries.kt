package com.bridabex.nomeMp.data

import com.bridabex.nomeMp.db.Id
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

interface IngredientQueries : Transacter {
    fun selectAll(storeNumber: String): Query<Ingredient>

    fun insert(ingredient: Ingredient)

    fun deleteAll(storeNumber: String)

    /**
     * Sets whether the ingredient is enabled, leaving the rest of the row (and the rows that refer to it) as it is.
     */
    fun updateEnabled(isEnabled: Boolean, id: Id)
}
