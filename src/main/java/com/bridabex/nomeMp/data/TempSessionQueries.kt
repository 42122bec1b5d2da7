/*
 * Reads, adds and removes one store's time sessions; ZySettings reads their ids to skip days of
 * sessions the store lacks.
 */
package com.bridabex.nomeMp.data

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

interface TempSessionQueries : Transacter {
    fun selectAll(storeNumber: String): Query<TempSession>

    fun insert(tempSession: TempSession)

    fun deleteAll(storeNumber: String)
}
