/*
 * Two documentation link kinds; create returns the constant whose exact name matches, otherwise
 * null.
 */
package com.bridabex.subtemp.gotemp360.models

enum class DocsLinkType {
    Web,
    Youtube;

    companion object {
        @JvmStatic
        fun create(string: String): DocsLinkType? {
            return try {
                valueOf(string)
            } catch (exception: Exception) {
                null
            }

        }
    }
}
