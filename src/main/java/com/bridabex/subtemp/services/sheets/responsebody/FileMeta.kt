package com.bridabex.subtemp.services.sheets.responsebody

import com.bridabex.subtemp.loadconfiguration.SVFileMetadata
import com.bridabex.subtemp.utilities.DateHelper
import java.util.Date

/**
 * Metadata of one configuration file as a file query lists it.
 */
class FileMeta(
    val key: String,
    val name: String,
    val type: String?,
    val token: String,
    val fileName: String,
    val createdAt: String,
    val updatedAt: String
) {
    /**
     * Dates that don't parse as ISO 8601 fall back to the current time.
     */
    fun asSvFileMeta(): SVFileMetadata =
        SVFileMetadata(
            key,
            name,
            type,
            token,
            fileName,
            DateHelper.dateFromISO8601String(createdAt) ?: Date(),
            DateHelper.dateFromISO8601String(updatedAt) ?: Date()
        )
}
