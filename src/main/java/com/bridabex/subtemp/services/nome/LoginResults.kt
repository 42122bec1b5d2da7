package com.bridabex.subtemp.services.nome

/**
 * The tokens a signed-in user's requests carry, and the store the terminal belongs to.
 */
data class LoginResults(
    val token: String,
    val refreshToken: String,
    val storeNumber: String
)
