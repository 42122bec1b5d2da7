/*
 * Callbacks reporting that a token was removed, added or ignored.
 */
package com.bridabex.subtemp.settings.dev

interface TokenListener<T> {
    fun onTokenRemoved(token: T)
    fun onTokenAdded(token: T)
    fun onTokenIgnored(token: T)
}
