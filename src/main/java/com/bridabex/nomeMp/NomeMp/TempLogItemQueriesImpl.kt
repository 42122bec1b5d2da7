/*
 * Backs TempLogItemQueries with a TransacterImpl on the given SqlDriver, and holds the database
 * and driver without adding members.
 */
package com.bridabex.nomeMp.NomeMp

import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlDriver
import com.bridabex.nomeMp.data.TempLogItemQueries

private class TempLogItemQueriesImpl(private val database: TempSharedDatabaseImpl, private val driver: SqlDriver) : TransacterImpl(driver), TempLogItemQueries
