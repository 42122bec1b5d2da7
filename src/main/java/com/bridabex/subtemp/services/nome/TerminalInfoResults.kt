/*
 * Holds terminal info results. Every field defaults to null, and only users and code are var, so
 * they alone can be reassigned after construction.
 */
package com.bridabex.subtemp.services.nome

data class TerminalInfoResults(
    val accountId: Int? = null,
    val statusId: Int? = null,
    val locationId: Int? = null,
    val noLoginRequired: Boolean? = null,
    val reprint: String? = null,
    var users: MutableList<LocationUser>? = null,
    var code : Int? = null
)
