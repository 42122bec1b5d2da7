/*
 * Reads, adds and removes one store's shared settings; NomeMpSharedSettings re-reads them on every
 * property access.
 */
package com.bridabex.nomeMp.data

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

interface SharedSettingQueries : Transacter {
    fun selectAll(storeNumber: String): Query<StoredSharedSetting>

    fun insert(sharedSetting: StoredSharedSetting)

    fun deleteAll(storeNumber: String)
}
