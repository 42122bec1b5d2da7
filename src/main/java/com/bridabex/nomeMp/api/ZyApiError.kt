/*
 * Serializable error entry; missing keys decode to the field defaults.
 */
package com.bridabex.nomeMp.api

import kotlinx.serialization.Serializable

@Serializable
data class ZyApiError(
    val code: Int = 0,
    val message: String = "",
    val externalCode: Int = 0,
) {
    companion object {
        /**
         * Shared fallback error with zero codes.
         */
        val default = ZyApiError(0, "Error Not Specified", 0)
    }
}
