/*
 * Holds a stored file's identity fields and its creation and update dates.
 */
package com.bridabex.subtemp.loadconfiguration

import java.util.Date

class SVFileMetadata(
    var key: String,
    var name: String,
    var type: String?,
    var token: String,
    var fileName: String,
    var createdAt: Date,
    var updatedAt: Date
)
