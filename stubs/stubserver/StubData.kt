// Stands in for the app's servers: the data the stand-in server holds. It starts from the seed files
// beside it (stubs/stubserver/seed) and keeps what the app uploads in memory.
package stubserver

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File
import java.time.Instant
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

class StubData(val seedDir: File) {

    private fun read(name: String): JsonElement = JsonParser.parseString(File(seedDir, name).readText())

    val config: JsonObject = read("config.json").asJsonObject
    val tenants: JsonArray = read("tenants.json").asJsonArray
    val accounts: JsonArray = read("accounts.json").asJsonArray
    val stores: JsonArray = read("stores.json").asJsonArray
    val logins: JsonArray = read("logins.json").asJsonArray
    val users: MutableList<JsonObject> = read("users.json").asJsonArray.map { it.asJsonObject }.toMutableList()
    val settings: JsonObject = read("settings.json").asJsonObject
    val posConfiguration: JsonObject = read("posConfiguration.json").asJsonObject
    val validRanges: JsonObject = read("validRanges.json").asJsonObject
    val ztItems: JsonObject = read("ztItems.json").asJsonObject
    val sensors: JsonArray = read("sensors.json").asJsonArray
    val equipmentStatus: JsonObject = read("equipmentStatus.json").asJsonObject
    val licenseAgreement: JsonObject = read("licenseAgreement.json").asJsonObject
    val sync: JsonObject = read("sync.json").asJsonObject

    /** Configuration sheets by key. */
    val sheets: Map<String, JsonObject> = File(seedDir, "sheets").listFiles { f -> f.name.endsWith(".json") }!!
        .map { JsonParser.parseString(it.readText()).asJsonObject }
        .associateBy { it.get("key").asString }

    /** Registered terminals by serial number. */
    val terminals: MutableMap<String, JsonObject> = ConcurrentHashMap(
        read("terminals.json").asJsonArray.map { it.asJsonObject }.associateBy { it.get("serialNumber").asString })

    // What the app sent

    val dayLogs = ConcurrentHashMap<String, StoredDayLog>()
    val images = ConcurrentHashMap<String, ByteArray>()
    val uploadedConfigurations = ConcurrentHashMap<String, JsonElement>()
    val timers = ConcurrentHashMap<String, MutableList<JsonElement>>()
    val notificationRules = ConcurrentHashMap<String, MutableMap<String, JsonObject>>()
    val phoneRegistrations = ConcurrentHashMap<String, JsonObject>()
    /** The e-mails the app asked the server to send (the stand-in sends none). */
    val sentEmails = ArrayList<JsonObject>()
    val gcmTokens = ConcurrentHashMap<String, String>()
    val licenseApprovals = ArrayList<JsonObject>()
    val missingConfigReports = ArrayList<JsonObject>()
    val supportNotifications = ArrayList<JsonObject>()
    val sharedSettings = ConcurrentHashMap<String, MutableList<JsonElement>>()

    class StoredDayLog(val header: JsonElement, val measurements: JsonElement, val report: ByteArray?, val uploaded: Instant)

    // Tokens

    class NomeSession(val serialNumber: String, val userId: String, val storeNumber: String, val expires: Instant)

    /** Portal access tokens and the session each belongs to. */
    val accessTokens = ConcurrentHashMap<String, NomeSession>()
    /** Portal refresh tokens and the session each renews. */
    val refreshTokens = ConcurrentHashMap<String, NomeSession>()
    /** Orders-host tokens (BasicAuthentication) and the store each was issued for. */
    val zyTokens = ConcurrentHashMap<String, String>()
    /** Image recognition OAuth tokens. */
    val oauthTokens = ConcurrentHashMap.newKeySet<String>()

    private val tokenLifetimeSeconds: Long get() = config.get("tokenLifetimeSeconds").asLong

    fun newToken(prefix: String) = prefix + "-" + UUID.randomUUID().toString()

    /** Opens a portal session; returns its access and refresh tokens. */
    fun openSession(serialNumber: String, userId: String, storeNumber: String): Pair<String, String> {
        val session = NomeSession(serialNumber, userId, storeNumber, Instant.now().plusSeconds(tokenLifetimeSeconds))
        val token = newToken("nome")
        val refresh = newToken("refresh")
        accessTokens[token] = session
        refreshTokens[refresh] = session
        return token to refresh
    }

    /** The live session of an access token, or null when it is unknown or expired. */
    fun sessionOf(token: String?): NomeSession? {
        val session = accessTokens[token ?: return null] ?: return null
        return if (session.expires.isAfter(Instant.now())) session else null
    }

    /** Renews a session: the refresh token is used up and a new pair is issued. */
    fun refresh(serialNumber: String, refreshToken: String): Pair<String, String>? {
        val session = refreshTokens[refreshToken] ?: return null
        if (session.serialNumber != serialNumber) return null
        refreshTokens.remove(refreshToken)
        return openSession(session.serialNumber, session.userId, session.storeNumber)
    }

    // Look-ups

    fun store(number: String): JsonObject? =
        stores.map { it.asJsonObject }.firstOrNull { it.get("number").asString == number }

    fun account(code: String): JsonObject? =
        accounts.map { it.asJsonObject }.firstOrNull { it.get("accountCode").asString == code }

    fun usersOfStore(number: String): List<JsonObject> = users.filter { it.get("storeNumber").asString == number }
}
