package com.bridabex.subtemp.services.sheets.responsebody

import com.google.gson.annotations.SerializedName
import com.bridabex.subtemp.loadconfiguration.SVFileMetadata
import com.bridabex.subtemp.utilities.DateHelper

import java.util.Date

import org.json.JSONObject

class ConfigurationFile(
    val name: String,
    val key: String,
    val token: String,
    val fileName: String,
    val updatedAt: String,
    val createdAt: String,
    @SerializedName("file")
    val data: JSONObject
) {
    /**
     * The server key becomes the key and the server name the name; the file carries no type. A
     * createdAt or updatedAt that does not parse falls back to the current time.
     */
    fun asSvFileMeta(): SVFileMetadata =
        SVFileMetadata(
                key = key,
                name = name,
                type = null,
                token = token,
                fileName = fileName,
                createdAt = DateHelper.dateFromISO8601String(createdAt) ?: Date(),
                updatedAt = DateHelper.dateFromISO8601String(updatedAt) ?: Date()
        )
}
