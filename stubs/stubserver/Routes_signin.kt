// Stands in for the Nome portal's sign-in of terminals on which users don't sign in (part of the
// app's servers, which can't be had here).
package stubserver

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File
import java.security.MessageDigest

/**
 * A terminal whose store lets it in without users signs in with the SHA-256 (hex) of its serial
 * number followed by the shared no-login key (seed noLogin.json).
 */
internal fun StubServer.signinRoutes(router: StubRouter, data: StubData) {
    val noLoginKey = JsonParser.parseString(File(data.seedDir, "noLogin.json").readText())
        .asJsonObject.get("noLoginKey").asString

    router.route("POST", "/api/v1.0/login/noLogin") { req ->
        val body = req.json()
        val serial = body.get("serialNumber").asString
        val terminal = data.terminals[serial]
        val expected = MessageDigest.getInstance("SHA-256")
            .digest((serial + noLoginKey).toByteArray())
            .joinToString("") { "%02x".format(it) }
        when {
            terminal == null -> StubReply.json(401, nome(401, null, "Terminal is not registered"))
            !terminal.get("noLoginRequired").asBoolean -> StubReply.json(401, nome(401, null, "Users sign in on this terminal"))
            !body.get("key").asString.equals(expected, ignoreCase = true) -> StubReply.json(401, nome(401, null, "Wrong terminal key"))
            else -> {
                val storeNumber = terminal.get("storeNumber").asString
                val (token, refresh) = data.openSession(serial, "", storeNumber)
                StubReply.json(200, nome(200, signedIn(token, refresh, storeNumber), "Signed in"))
            }
        }
    }
}
