package com.bridabex.nomeMp.db

import com.bridabex.nomeMp.NomeDatabase

/**
 * The shared database, opened on first use.
 */
fun getDatabase(): NomeDatabase = database
