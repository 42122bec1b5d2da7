package com.bridabex.subtemp.realm

import io.realm.Realm

/**
 * Runs block in a write transaction of this Realm and returns its value. Inside a transaction
 * already open, block joins it; otherwise the transaction is committed after block, or cancelled
 * when block throws.
 */
inline fun <T> Realm.transaction(block: () -> T): T {
    if (isInTransaction) {
        return block()
    }
    beginTransaction()
    try {
        val result = block()
        commitTransaction()
        return result
    } catch (e: Throwable) {
        if (isInTransaction) {
            cancelTransaction()
        }
        throw e
    }
}

/**
 * The same as realm.transaction(block).
 */
@JvmName("transactionIn")
inline fun <T> transaction(realm: Realm, block: () -> T): T = realm.transaction(block)
