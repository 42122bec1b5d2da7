/*
 * Reads every section-task link, across all stores, and inserts new ones; nothing deletes them
 * here.
 */
package com.bridabex.nomeMp.data

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

interface SectionTaskMetaQueries : Transacter {
    fun selectAll(): Query<SectionTaskMeta>

    fun insert(sectionTaskMeta: SectionTaskMeta)
}
