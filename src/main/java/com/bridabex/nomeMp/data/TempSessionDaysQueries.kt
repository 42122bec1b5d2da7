/*
 * Reads, adds and removes one store's session days; selectEnabledDays reads by a single session's
 * Id instead of by store. ZySettings inserts these rows inside a transaction.
 */
package com.bridabex.nomeMp.data

import com.bridabex.delightUtils.Id
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

interface TempSessionDaysQueries : Transacter {
    fun selectAll(storeNumber: String): Query<TempSessionDays>

    fun selectEnabledDays(tempSessionId: Id): Query<TempSessionDays>

    fun insert(tempSessionDays: TempSessionDays)

    fun deleteAll(storeNumber: String)
}
