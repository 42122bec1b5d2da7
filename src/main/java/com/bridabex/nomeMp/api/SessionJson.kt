package com.bridabex.nomeMp.api

import kotlinx.serialization.Serializable

/**
 * A temping session of the store, by its key; fields it doesn't declare are ignored.
 */
@Serializable
data class SessionJson(
    val key: String,
    val title: String,
    val startTime: String,
    val endTime: String,
    val isRemoved: Boolean = false
)
