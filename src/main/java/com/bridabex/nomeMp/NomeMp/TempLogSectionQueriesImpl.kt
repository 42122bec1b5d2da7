/*
 * Backs TempLogSectionQueries with a TransacterImpl on the given SqlDriver, and keeps the database
 * and driver references without adding members.
 */
package com.bridabex.nomeMp.NomeMp

import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlDriver
import com.bridabex.nomeMp.data.TempLogSectionQueries

private class TempLogSectionQueriesImpl(private val database: TempSharedDatabaseImpl, private val driver: SqlDriver) : TransacterImpl(driver), TempLogSectionQueries
