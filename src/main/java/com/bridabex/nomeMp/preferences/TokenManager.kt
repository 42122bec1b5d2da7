/*
 * Declares internal storage of a read-only Zy token and a replaceable Nome token, both nullable.
 */
package com.bridabex.nomeMp.preferences

internal interface TokenManager {
    val zyToken: String?
    var nomeToken: NomeToken?
}
