package com.bridabex.nomeMp.preferences

/**
 * Pairs a token with its refresh token, compared by value as a data class.
 */
data class NomeToken(val token: String, val refreshToken: String)
