/*
 * An account's numeric id and its name, both required and non-null.
 */
package com.bridabex.subtemp.services.nome

data class AccountResults(
    val accountId: Int,
    val name: String
)
