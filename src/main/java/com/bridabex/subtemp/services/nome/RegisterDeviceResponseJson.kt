/*
 * Device registration reply in the same nullable envelope as the account reply.
 */
package com.bridabex.subtemp.services.nome

data class RegisterDeviceResponseJson(
    val results: RegisterDeviceResults? = null,
    val message: String? = null,
    val status: String? = null,
    val statusCode: Int? = null
)
