/*
 * Reads checklists by store number or by a collection of ids, inserts one row at a time, and
 * deletes all of a store number's rows.
 */
package com.bridabex.nomeMp.data

import com.bridabex.delightUtils.Id
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

interface ChecklistQueries : Transacter {
    fun selectAll(storeNumber: String): Query<Checklist>

    fun selectById(id: Collection<Id>): Query<Checklist>

    fun insert(checklist: Checklist)

    fun deleteAll(storeNumber: String)
}
