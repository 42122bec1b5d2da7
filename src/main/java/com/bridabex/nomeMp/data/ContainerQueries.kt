/*
 * Reads, adds and removes one store's containers; Transacter lets callers group calls in a
 * transaction.
 */
package com.bridabex.nomeMp.data

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

interface ContainerQueries : Transacter {
    fun selectAll(storeNumber: String): Query<Container>

    fun insert(container: Container)

    fun deleteAll(storeNumber: String)
}
