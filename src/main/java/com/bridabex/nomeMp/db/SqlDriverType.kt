package com.bridabex.nomeMp.db

/**
 * The driver the database runs its statements on.
 */
typealias SqlDriver = com.squareup.sqldelight.db.SqlDriver
