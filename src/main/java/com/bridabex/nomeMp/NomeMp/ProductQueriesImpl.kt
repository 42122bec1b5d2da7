/*
 * Backs ProductQueries with a TransacterImpl on the given SqlDriver, and holds the database and
 * driver without adding members.
 */
package com.bridabex.nomeMp.NomeMp

import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlDriver
import com.bridabex.nomeMp.data.ProductQueries

private class ProductQueriesImpl(private val database: TempSharedDatabaseImpl, private val driver: SqlDriver) : TransacterImpl(driver), ProductQueries
