package com.bridabex.networking

/**
 * What the clients need from the app to authorize their requests, and how they tell it that the
 * server refused them.
 */
interface AuthorizationParams {
    var nomeToken: NomeTokenPair
    val tenantId: String
    var zyToken: String

    fun unauthorizedAccessDetected()
}
