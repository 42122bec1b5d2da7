/*
 * Lists, inserts and deletes category rows, reading and deleting them by store number only.
 */
package com.bridabex.nomeMp.data

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

interface CategoryQueries : Transacter {
    fun selectAll(storeNumber: String): Query<Category>

    fun insert(category: Category)

    fun deleteAll(storeNumber: String)
}
