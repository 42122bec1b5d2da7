/*
 * Pairs a JSON array of files with an error value; either can be null.
 */
package com.bridabex.subtemp.loadconfiguration

import org.json.JSONArray

class JsonResponseResult {
    var files: JSONArray? = null
    var error: Any? = null

    constructor(files: JSONArray?, error: Any?) {
        this.files = files
        this.error = error
    }

}
