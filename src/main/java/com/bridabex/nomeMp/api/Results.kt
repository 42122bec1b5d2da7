package com.bridabex.nomeMp.api

import kotlinx.serialization.Serializable

/**
 * What the portal knows of a terminal: its account, location, whether users sign in on it, and
 * its users.
 */
@Serializable
data class Results(
    val accountId: Int? = null,
    val statusId: Int? = null,
    val locationId: Int? = null,
    val noLoginRequired: Boolean? = null,
    val users: List<UserJson> = emptyList(),
    val code: Int? = null
)
