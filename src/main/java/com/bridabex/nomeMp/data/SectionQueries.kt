/*
 * Reads, adds and removes one store's sections; Transacter lets callers batch calls in a
 * transaction.
 */
package com.bridabex.nomeMp.data

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

interface SectionQueries : Transacter {
    fun selectAll(storeNumber: String): Query<Section>

    fun insert(section: Section)

    fun deleteAll(storeNumber: String)
}
