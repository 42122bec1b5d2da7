package com.bridabex.subtemp.services.nome

/**
 * The tokens a signed-in user's requests carry, and the store the terminal belongs to: its
 * orders-host token, which the settings and sheets requests carry, and its distribution centre.
 */
data class LoginResults(
    val token: String,
    val refreshToken: String,
    val storeNumber: String,
    val zyToken: String? = null,
    val distCenterCode: String? = null
)
