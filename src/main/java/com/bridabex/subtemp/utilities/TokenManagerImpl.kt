/*
 * Backs TokenManager with Preferences for the nome token pair and TokenCredentials for the zy
 * token.
 */
package com.bridabex.subtemp.utilities

import com.bridabex.nomeMp.preferences.NomeToken
import com.bridabex.nomeMp.preferences.TokenManager
import com.bridabex.subtemp.SubWayApplication

internal class TokenManagerImpl : TokenManager {
    /**
     * The getter always returns a NomeToken, never null; assigning null stores empty strings in
     * both preferences.
     */
    override var nomeToken: NomeToken?
        get() = NomeToken(Preferences.nomeToken, Preferences.nomeRefreshToken)
        set(value) {
            Preferences.nomeToken = value?.token ?: ""
            Preferences.nomeRefreshToken = value?.refreshToken ?: ""
        }

    /**
     * Falls back to an empty string when the credentials yield no token.
     */
    override val zyToken: String
        get() = TokenCredentials.tokenCredentials(SubWayApplication.getAppContext()).token() ?: ""
}
