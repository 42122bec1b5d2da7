package com.bridabex.nomeMp.api

import kotlinx.serialization.Serializable

/**
 * One setting of a sync reply: its key, the name the app reads it by, and its value; fields it
 * doesn't declare are ignored.
 */
@Serializable
data class NomeSettingJson(
    val key: String,
    val name: String,
    val value: String? = null,
    val isRemoved: Boolean = false
)
