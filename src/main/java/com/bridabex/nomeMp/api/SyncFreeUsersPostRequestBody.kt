/*
 * Serializable request body that posts new free users and shared settings for a store.
 */
package com.bridabex.nomeMp.api

import kotlinx.serialization.Serializable

@Serializable
data class SyncFreeUsersPostRequestBody(
    val storeKey: String,
    val newUserArray: List<FreeUser>,
    val settingArray: List<SharedSetting>
)
