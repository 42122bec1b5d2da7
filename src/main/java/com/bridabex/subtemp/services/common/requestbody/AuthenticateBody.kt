package com.bridabex.subtemp.services.common.requestbody

/**
 * Sign-in by store access code (username and password null) or by user name and password (access
 * code null). Null fields are left out of the JSON.
 */
data class AuthenticateBody(
    val storeNumber: String,
    val accessCode: String?,
    val username: String?,
    val password: String?
)
