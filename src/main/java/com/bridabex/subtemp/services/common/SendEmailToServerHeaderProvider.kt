/*
 * On construction, reads the stored credential token and adds it to the inherited headers under
 * BasicAuthentication.
 */
package com.bridabex.subtemp.services.common

import com.bridabex.subtemp.SubWayApplication
import com.bridabex.subtemp.utilities.TokenCredentials

open class SendEmailToServerHeaderProvider(): GoHeadersProvider() {

    init {
        val token = TokenCredentials.tokenCredentials(SubWayApplication.getAppContext()).token()
        headers.put("BasicAuthentication", token)
    }
}
