package com.bridabex.subtemp.loadconfiguration

import java.util.Date

import org.json.JSONObject

/**
 * Pairs metadata with JSON content. The JSON is mutable, so data() reflects its state at call
 * time.
 */
class SVFile(
    private var metadata: SVFileMetadata,
    var json: JSONObject
) {

    /**
     * Initializes a SVFile with new metadata built from the given values; both dates are set to now.
     */
    constructor(
        key: String,
        name: String,
        type: String,
        token: String,
        fileName: String,
        json: JSONObject
    ) : this(
        Date().let { date ->
            SVFileMetadata(key, name, type, token, fileName, date, date)
        }, json
    )

    /**
     * Retrieves the data for the file.
     *
     * @return The data for the file.
     * @throws Exception
     */
    @Throws(Exception::class)
    fun data(): String {
        // JSONObject.toString gives the compact form with no indentation.
        val value = json.toString()
        return value
    }
}
