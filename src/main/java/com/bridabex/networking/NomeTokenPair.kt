package com.bridabex.networking

/**
 * The portal's access token and the token that renews it.
 */
data class NomeTokenPair(val token: String, val refreshToken: String)

typealias NomeToken = NomeTokenPair
