/*
 * Holds a file and an error value side by side; either may be null.
 */
package com.bridabex.subtemp.loadconfiguration

class FileResponseResult {
    var file: SVFile? = null
    var error: Any? = null

    constructor(file: SVFile?, error: Any?) {
        this.file = file
        this.error = error
    }

}
