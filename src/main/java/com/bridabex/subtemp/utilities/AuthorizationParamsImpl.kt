/*
 * Supplies the networking layer with credentials read from local storage on every access. The
 * token pair is kept in Preferences, the tenant id comes from the last selected tenant, and
 * zyToken goes through TokenCredentials. Unauthorized responses are handed to
 * unAuthorizedErrorKickUserOut.
 */
package com.bridabex.subtemp.utilities

import com.bridabex.networking.AuthorizationParams
import com.bridabex.networking.NomeTokenPair
import com.bridabex.subtemp.SubWayApplication
import com.bridabex.subtemp.main.appFlows.loggedInRootFLow.unAuthorizedErrorKickUserOut

class AuthorizationParamsImpl: AuthorizationParams {

    /**
     * Each read builds a new pair, and each write stores both fields.
     */
    override var nomeToken: NomeTokenPair
    get() = NomeTokenPair(Preferences.nomeToken, Preferences.nomeRefreshToken)
    set(value) {
        Preferences.nomeToken = value.token
        Preferences.nomeRefreshToken = value.refreshToken
    }

    override val tenantId: String
    get() {
        val utilities =  UserDefaultsHelper.getInstance(SubWayApplication.getAppContext())
        val lastSelectedTenant  = utilities.getLastSelectedTenant()
        // Returns an empty string when no tenant has been selected.
        return lastSelectedTenant?.tenantId ?: ""
    }

    override var zyToken: String
    get() {
        // Returns an empty string when no token is stored.
        return TokenCredentials.tokenCredentials(SubWayApplication.getAppContext()).token() ?: ""
    }
    set(value) {
        TokenCredentials.tokenCredentials(SubWayApplication.getAppContext()).setToken(
            SubWayApplication.getAppContext() , value)
    }

    override fun unauthorizedAccessDetected() {
        unAuthorizedErrorKickUserOut()
    }
}
