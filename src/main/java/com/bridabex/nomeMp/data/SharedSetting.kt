package com.bridabex.nomeMp.data

/**
 * A store setting shared with the server. Dates are milliseconds since the epoch, stored as they
 * are in the REAL columns.
 */
interface SharedSetting {
    val key: String
    val storeNumber: String
    val name: String
    val value: String?
    val createdDate: Double
    val updatedDate: Double

    /**
     * Every column of sharedSetting is stored as it is read, so there is nothing to convert.
     */
    class Adapter
}

/**
 * A row of the sharedSetting table.
 */
data class StoredSharedSetting(
    override val key: String,
    override val storeNumber: String,
    override val name: String,
    override val value: String?,
    override val createdDate: Double,
    override val updatedDate: Double
) : SharedSetting
