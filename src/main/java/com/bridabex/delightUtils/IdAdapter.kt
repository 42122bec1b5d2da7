package com.bridabex.delightUtils

import com.squareup.sqldelight.ColumnAdapter

/**
 * Stores an id in one TEXT column as "storeNumber:key". The store number never holds the
 * separator, so the first one splits the two parts again, and a key may contain it.
 */
object IdAdapter : ColumnAdapter<EntityId, String> {
    override fun decode(databaseValue: String): EntityId {
        return EntityId(
            key = databaseValue.substringAfter(EntityId.SEPARATOR),
            storeNumber = databaseValue.substringBefore(EntityId.SEPARATOR),
        )
    }

    override fun encode(value: EntityId): String = value.toString()
}
