package com.bridabex.nomeMp.db

/**
 * The database id: a key within a store.
 */
typealias Id = com.bridabex.delightUtils.EntityId
