package com.bridabex.delightUtils

/**
 * Identity of a row that the server keys by its key within a store. Two ids are equal when both
 * parts are.
 */
data class EntityId(val key: String, val storeNumber: String) {
    override fun toString(): String = "$storeNumber$SEPARATOR$key"

    companion object {
        internal const val SEPARATOR = ":"
    }
}

/** The same id under the name the database rows use. */
typealias Id = EntityId

/** The same id under the name the user-role rows use. */
typealias Identifier = EntityId
