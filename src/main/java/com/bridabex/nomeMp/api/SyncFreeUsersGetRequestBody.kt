/*
 * Serializable request body holding a store key and an epoch date as strings, with equality and
 * text form built from both fields.
 */
package com.bridabex.nomeMp.api

import kotlinx.serialization.Serializable

@Serializable
class SyncFreeUsersGetRequestBody(
    private val storeKey: String,
    private val epochDate: String,
) {
    override fun equals(other: Any?) =
        this === other ||
                (other is SyncFreeUsersGetRequestBody &&
                        storeKey == other.storeKey &&
                        epochDate == other.epochDate)

    /**
     * Combines both fields in declaration order, matching equals.
     */
    override fun hashCode() =
        31 * storeKey.hashCode() + epochDate.hashCode()

    override fun toString() = "SyncFreeUsersGetRequestBody(" +
            "storeKey=$storeKey, " +
            "epochDate=$epochDate)"
}
