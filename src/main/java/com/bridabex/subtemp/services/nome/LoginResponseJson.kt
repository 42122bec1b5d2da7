package com.bridabex.subtemp.services.nome

/**
 * Reply to a Nome sign-in; results is null when the sign-in was refused.
 */
data class LoginResponseJson(
    val results: LoginResults? = null,
    val message: String? = null,
    val status: String? = null,
    val statusCode: Int? = null
)
