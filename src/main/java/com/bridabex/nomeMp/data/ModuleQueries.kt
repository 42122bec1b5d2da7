/*
 * Declares reads and writes on module rows; extending Transacter lets callers group them in one
 * transaction.
 */
package com.bridabex.nomeMp.data

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import kotlinx.datetime.Instant

interface ModuleQueries : Transacter {
    /**
     * Passes each row's eight columns to mapper in declared order, so the query can build any
     * non-null type T.
     */
    fun <T : Any> selectById(id: Collection<Int>, mapper: (
        id: Int,
        name: String,
        description: String,
        createdBy: String?,
        createdAt: Instant,
        lastUpdatedBy: String?,
        lastUpdatedAt: Instant,
        isRemoved: Boolean
    ) -> T): Query<T>

    fun selectById(ids: Collection<Int>): Query<Module>

    fun insert(module: Module)

    /**
     * Overwrites every other column of the row whose id is given last.
     */
    fun update(
        name: String,
        description: String,
        createdBy: String?,
        createdAt: Instant,
        lastUpdatedBy: String?,
        lastUpdatedAt: Instant,
        isRemoved: Boolean,
        id: Int,
    )
}
