/*
 * Account reply envelope; every field is nullable and defaults to null.
 */
package com.bridabex.subtemp.services.nome

data class AccountResponseJson(
    val results: AccountResults? = null,
    val message: String? = null,
    val status: String? = null,
    val statusCode: Int? = null
)
