/*
 * Reads, adds and removes one store's default configuration records, each a configuration type and
 * record key.
 */
package com.bridabex.nomeMp.data

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

interface DefaultConfigurationQueries : Transacter {
    fun selectAll(storeNumber: String): Query<DefaultConfiguration>

    fun insert(defaultConfiguration: DefaultConfiguration)

    fun deleteAll(storeNumber: String)
}
