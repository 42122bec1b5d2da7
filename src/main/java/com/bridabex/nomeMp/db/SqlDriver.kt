/*
 * Builds an Android SQLDelight driver for the named database file on the shared schema, with a
 * callback that logs an integrity check and turns on foreign-key enforcement whenever a connection
 * is configured.
 */
package com.bridabex.nomeMp.db

import androidx.sqlite.db.SupportSQLiteDatabase
import com.squareup.sqldelight.android.AndroidSqliteDriver
import com.bridabex.nomeMp.db.SqlDriver
import com.bridabex.nomeMp.TempSharedDatabase
import com.bridabex.nomeMp.utils.AndroidDependencies
import com.bridabex.nomeMp.utils.logInfo

fun getSqlDriver(databaseName: String): SqlDriver {
    val sqlDriver = AndroidSqliteDriver(
        schema = TempSharedDatabase.Schema,
        context = AndroidDependencies.context,
        name = databaseName,
        callback = object : AndroidSqliteDriver.Callback(TempSharedDatabase.Schema) {
            override fun onConfigure(db: SupportSQLiteDatabase) {
                logInfo("data Integrity ${db.isDatabaseIntegrityOk()}")
                // Set in onConfigure so enforcement is active before create or migrate steps run.
                db.setForeignKeyConstraintsEnabled(true)
            }
        }
    )

    return sqlDriver
}
