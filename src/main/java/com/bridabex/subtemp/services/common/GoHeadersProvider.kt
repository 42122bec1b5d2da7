package com.bridabex.subtemp.services.common

/**
 * Headers that requests to the Go services carry; subclasses fill them.
 */
open class GoHeadersProvider {
    val headers: HashMap<String, String?> = HashMap()
}
