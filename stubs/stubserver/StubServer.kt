// Stands in for the app's servers, which can't be had here: the Nome portal (terminals, accounts,
// PIN sign-in, tokens, sync), the orders host's Go services (stores, tenants, sign-in, POS
// configuration, configuration sheets, valid ranges, temperature items, configuration upload,
// timers, sensors, day logs), the Subway services (settings, day-log and image upload, GCM tokens,
// licence agreement, missing-config reports, equipment status), the notification-rule and phone
// services, and the image recognition service. One HTTPS server on 127.0.0.1 answers them all from
// its seed data and what the app sends; it sends nothing out.
package stubserver

import com.bridabex.networking.HostnameResolver
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.File
import java.net.InetSocketAddress
import java.time.Instant
import java.time.format.DateTimeFormatter
import java.util.UUID
import java.util.concurrent.Executors

class StubServer(seedDir: File = defaultSeedDir()) {

    val data = StubData(seedDir)
    internal val router = StubRouter()
    private var server: HttpsServer? = null

    /** The server's base URL, "https://127.0.0.1:<port>/". */
    lateinit var url: String
        private set

    init {
        nomeRoutes()
        goRoutes()
        subwayRoutes()
        notifyRoutes(router, data)
        imageRecognitionRoutes()
        equipmentRoutes(router, data) { zyStore(it) }
        signinRoutes(router, data)
        devRoutes(router, data)
    }

    /**
     * Starts serving on 127.0.0.1 at the port (0 picks a free one).
     */
    fun start(port: Int = 0): StubServer {
        val tls = StubTls(data.seedDir)
        val https = HttpsServer.create(InetSocketAddress("127.0.0.1", port), 0)
        https.httpsConfigurator = HttpsConfigurator(tls.serverContext())
        https.executor = Executors.newCachedThreadPool { r -> Thread(r, "stub-server").apply { isDaemon = true } }
        https.createContext("/") { exchange ->
            val reply = try {
                router.handle(StubRequest(exchange))
            } catch (e: Exception) {
                StubReply.json(400, JsonObject().apply {
                    addProperty("status", "failure")
                    addProperty("message", "Bad request: ${e.message}")
                })
            }
            exchange.responseHeaders.set("Content-Type", reply.contentType)
            reply.headers.forEach { (k, v) -> exchange.responseHeaders.set(k, v) }
            exchange.sendResponseHeaders(reply.status, if (reply.body.isEmpty()) -1 else reply.body.size.toLong())
            if (reply.body.isNotEmpty()) exchange.responseBody.use { it.write(reply.body) }
            exchange.close()
        }
        https.start()
        server = https
        url = "https://127.0.0.1:${https.address.port}/"
        return this
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    // ---------------------------------------------------------------- Nome portal

    internal fun nome(status: Int, results: JsonElement?, message: String, errorCode: Int = 0) =
        JsonObject().apply {
            add("results", results ?: JsonNull.INSTANCE)
            addProperty("message", message)
            addProperty("status", if (status in 200..299) "success" else "failure")
            addProperty("statusCode", status)
            addProperty("errorCode", errorCode)
        }

    private fun nomeRoutes() {
        // Terminal info: its account, location and users, or code 204 when it is not registered.
        router.route("GET", "/api/v1.0/terminals/{terminalId}") { req ->
            val terminal = data.terminals[req.params["terminalId"]]
            if (terminal == null) {
                StubReply.json(200, nome(404, JsonObject().apply { addProperty("code", 204) }, "Terminal is not registered"))
            } else {
                val store = data.store(terminal.get("storeNumber").asString)!!
                val users = JsonArray()
                data.usersOfStore(store.get("number").asString).forEach { users.add(publicUser(it)) }
                StubReply.json(200, nome(200, JsonObject().apply {
                    addProperty("accountId", store.get("accountId").asInt)
                    addProperty("statusId", 1)
                    addProperty("locationId", store.get("locationId").asInt)
                    addProperty("noLoginRequired", terminal.get("noLoginRequired").asBoolean)
                    add("users", users)
                    addProperty("code", 0)
                }, "OK"))
            }
        }

        // Account code check.
        router.route("GET", "/api/v1.0/accounts/{accountCode}") { req ->
            val account = data.account(req.params["accountCode"]!!)
            if (account == null) StubReply.json(404, nome(404, null, "Unknown account code"))
            else StubReply.json(200, nome(200, JsonObject().apply {
                addProperty("accountId", account.get("accountId").asInt)
                addProperty("name", account.get("name").asString)
            }, "OK"))
        }

        // Terminal registration: the account code, and the location's number and code, must match.
        router.route("POST", "/api/v1.0/terminals/register") { req ->
            val body = req.json()
            val account = data.account(body.get("accountCode").asString)
            val store = data.store(body.get("locationNumber").asString)
            when {
                account == null -> StubReply.json(404, nome(404, registerResult(2, "Unknown account code"), "Unknown account code"))
                store == null || store.get("accountId").asInt != account.get("accountId").asInt ->
                    StubReply.json(404, nome(404, registerResult(3, "Unknown location"), "Unknown location"))
                store.get("locationCode").asString != body.get("locationCode").asString ->
                    StubReply.json(403, nome(403, registerResult(4, "Wrong location code"), "Wrong location code"))
                else -> {
                    val serial = body.get("serialNumber").asString
                    data.terminals[serial] = JsonObject().apply {
                        addProperty("serialNumber", serial)
                        addProperty("storeNumber", store.get("number").asString)
                        addProperty("noLoginRequired", false)
                    }
                    StubReply.json(200, nome(200, registerResult(0, "Registered").apply {
                        addProperty("data", store.get("number").asString)
                        addProperty("settingsArray", data.sync.get("settings").toString())
                    }, "Registered"))
                }
            }
        }

        // PIN sign-in of a user of the terminal's store.
        router.route("POST", "/api/v1.0/login") { req ->
            val body = req.json()
            val serial = body.get("serialNumber").asString
            val terminal = data.terminals[serial]
            val user = data.users.firstOrNull { it.get("id").asString == body.get("userId").asString }
            when {
                terminal == null -> StubReply.json(401, nome(401, null, "Terminal is not registered"))
                user == null || user.get("storeNumber").asString != terminal.get("storeNumber").asString ->
                    StubReply.json(401, nome(401, null, "Unknown user"))
                user.get("pin").asString != body.get("pin").asString -> StubReply.json(401, nome(401, null, "Wrong PIN"))
                else -> {
                    val storeNumber = terminal.get("storeNumber").asString
                    val (token, refresh) = data.openSession(serial, user.get("id").asString, storeNumber)
                    StubReply.json(200, nome(200, signedIn(token, refresh, storeNumber), "Signed in"))
                }
            }
        }

        // Token refresh. A refused refresh still answers 200, with statusCode 401 and errorCode 1208
        // in the body, as the app's refresh reads them.
        router.route("POST", "/api/v1.0/login/token/refresh") { req ->
            val body = req.json()
            val renewed = data.refresh(body.get("serialNumber").asString, body.get("refreshToken").asString)
            if (renewed == null) {
                StubReply.json(200, nome(401, null, "Invalid refresh token", errorCode = 1208))
            } else {
                StubReply.json(202, nome(202, JsonObject().apply {
                    addProperty("token", renewed.first)
                    addProperty("refreshToken", renewed.second)
                }, "Token refreshed"))
            }
        }

        // Sync of the store's shared data; needs a live bearer token.
        router.route("POST", "/api/v1.0/sync/query") { req ->
            val session = data.sessionOf(req.bearer) ?: return@route unauthorized()
            val results = data.sync.deepCopy()
            val users = JsonArray()
            data.usersOfStore(session.storeNumber).forEach { users.add(publicUser(it)) }
            results.add("users", users)
            results.addProperty("code", 0)
            StubReply.json(200, nome(200, results, "OK"))
        }

        // Users and settings made on the terminal, and those made elsewhere since a date.
        router.route("POST", "/api/v1.0/sync/freeUsers") { req ->
            val session = data.sessionOf(req.bearer) ?: return@route unauthorized()
            val body = req.json()
            body.getAsJsonArray("newUserArray")?.forEach { element ->
                val user = element.asJsonObject.deepCopy()
                user.addProperty("storeNumber", session.storeNumber)
                if (!user.has("terminalRole")) user.addProperty("terminalRole", "Employee")
                data.users.removeIf { it.get("id").asString == user.get("id").asString }
                data.users.add(user)
            }
            body.getAsJsonArray("settingArray")?.forEach {
                data.sharedSettings.getOrPut(session.storeNumber) { ArrayList() }.add(it)
            }
            StubReply.json(200, nome(200, freeUsers(session.storeNumber), "OK"))
        }
        router.route("GET", "/api/v1.0/sync/freeUsers") { req ->
            val session = data.sessionOf(req.bearer) ?: return@route unauthorized()
            StubReply.json(200, nome(200, freeUsers(session.storeNumber), "OK"))
        }
    }

    private fun freeUsers(storeNumber: String) = JsonObject().apply {
        val users = JsonArray()
        data.usersOfStore(storeNumber).forEach { users.add(publicUser(it)) }
        add("users", users)
        val settings = JsonArray()
        data.sharedSettings[storeNumber]?.forEach { settings.add(it) }
        add("settings", settings)
    }

    private fun unauthorized() = StubReply.json(401, nome(401, null, "Unauthorized"))

    private fun registerResult(code: Int, message: String) = JsonObject().apply {
        addProperty("code", code)
        addProperty("message", message)
    }

    /** A user as the portal shows it: no PIN. */
    private fun publicUser(user: JsonObject) = JsonObject().apply {
        addProperty("userPublicID", user.get("id").asString)
        addProperty("id", user.get("id").asString)
        addProperty("firstName", user.get("firstName").asString)
        addProperty("lastName", user.get("lastName").asString)
        add("employeeId", user.get("employeeId") ?: JsonNull.INSTANCE)
        addProperty("terminalRole", user.get("terminalRole").asString)
        addProperty("pinRequired", true)
        addProperty("isRemoved", false)
    }

    // ---------------------------------------------------------------- Go services (orders host)

    private fun go(result: JsonElement) = StubReply.json(200, JsonObject().apply {
        addProperty("status", "success")
        add("result", result)
    })

    private fun goFailure(http: Int, code: Int, message: String) = StubReply.json(http, JsonObject().apply {
        addProperty("status", "failure")
        add("result", JsonObject().apply {
            add("errors", JsonArray().apply {
                add(JsonObject().apply {
                    addProperty("code", code)
                    addProperty("message", message)
                })
            })
        })
    })

    /**
     * The store the request's BasicAuthentication token was issued for, or null when the token is
     * unknown.
     */
    internal fun zyStore(req: StubRequest): String? {
        val token = req.header("BasicAuthentication") ?: return null
        return data.zyTokens[token]
    }

    /**
     * A Nome sign-in's results: the user's tokens, and the store the terminal works in with its
     * orders-host token (the settings and sheets requests carry it) and distribution centre.
     */
    internal fun signedIn(token: String, refresh: String, storeNumber: String) = JsonObject().apply {
        addProperty("token", token)
        addProperty("refreshToken", refresh)
        addProperty("storeNumber", storeNumber)
        val zyToken = data.newToken("zy")
        data.zyTokens[zyToken] = storeNumber
        addProperty("zyToken", zyToken)
        data.store(storeNumber)?.get("distCenterCode")?.let { add("distCenterCode", it) }
    }

    /** Runs block when the token is valid for the store; otherwise answers 401. */
    internal fun forStore(req: StubRequest, storeNumber: String, block: () -> StubReply): StubReply =
        if (zyStore(req) == storeNumber) block() else goFailure(401, 401, "Not authorized for store $storeNumber")

    private fun goRoutes() {
        router.route("GET", "/api/tenants") { _ -> go(JsonObject().apply { add("tenants", data.tenants) }) }

        router.route("GET", "/api/stores") { req ->
            val storeNumber = zyStore(req) ?: return@route goFailure(401, 401, "Not signed in")
            val stores = JsonArray()
            data.store(storeNumber)?.let { store ->
                stores.add(store.deepCopy().apply { remove("accessCode"); remove("locationCode") })
            }
            go(JsonObject().apply { add("stores", stores) })
        }

        // Sign-in by store access code, or by user name and password.
        router.route("POST", "/api/authenticate") { req ->
            val body = req.json()
            val storeNumber = body.get("storeNumber").asString
            val store = data.store(storeNumber) ?: return@route goFailure(404, 404, "Unknown store $storeNumber")
            val accessCode = body.get("accessCode")?.takeUnless { it.isJsonNull }?.asString
            val ok = if (accessCode != null) {
                store.get("accessCode").asString == accessCode
            } else {
                val username = body.get("username")?.takeUnless { it.isJsonNull }?.asString
                val password = body.get("password")?.takeUnless { it.isJsonNull }?.asString
                data.logins.map { it.asJsonObject }.any {
                    it.get("username").asString == username && it.get("password").asString == password &&
                            it.get("storeNumber").asString == storeNumber
                }
            }
            if (!ok) return@route goFailure(401, 401, "Wrong credentials")
            val token = data.newToken("zy")
            data.zyTokens[token] = storeNumber
            go(JsonObject().apply {
                addProperty("token", token)
                addProperty("storeNumber", storeNumber)
                addProperty("tenantId", store.get("tenantId").asString)
            })
        }

        // POS configuration; its data is left out when the app already has the current one.
        router.route("GET", "/api/stores/{storeNumber}/posConfiguration") { req ->
            val storeNumber = req.params["storeNumber"]!!
            forStore(req, storeNumber) {
                val pos = data.posConfiguration.getAsJsonObject(storeNumber)
                    ?: return@forStore goFailure(404, -1015, "No POS configuration for store $storeNumber")
                val upToDate = req.query["updateToken"] == pos.get("updateToken").asString
                go(JsonObject().apply {
                    add("body", JsonObject().apply {
                        addProperty("storeKey", storeNumber)
                        addProperty("dateUploaded", pos.get("dateUploaded").asString)
                        addProperty("updateToken", pos.get("updateToken").asString)
                        if (!upToDate) addProperty("data", pos.get("data").toString())
                    })
                })
            }
        }

        // Configuration sheets.
        router.route("GET", "/api/sheets/{mode}/files/{key}") { req ->
            if (zyStore(req) == null) return@route goFailure(401, 401, "Not signed in")
            val sheet = data.sheets[req.params["key"]] ?: return@route goFailure(404, 4, "Invalid key ${req.params["key"]}")
            go(withServerUrl(sheet))
        }
        router.route("GET", "/api/sheets/{mode}/files") { req ->
            if (zyStore(req) == null) return@route goFailure(401, 401, "Not signed in")
            val files = JsonArray()
            data.sheets.values.filter { sheet ->
                listOf("key", "type", "name", "fileName").all { field ->
                    val wanted = req.query[field]
                    wanted.isNullOrEmpty() || sheet.get(field)?.asString == wanted
                }
            }.sortedBy { it.get("key").asString }.forEach { sheet ->
                files.add(sheet.deepCopy().apply { remove("file") })
            }
            go(JsonObject().apply { add("files", files) })
        }

        router.route("GET", "/api/stores/{storeNumber}/validRanges") { req ->
            forStore(req, req.params["storeNumber"]!!) { go(data.validRanges) }
        }
        router.route("GET", "/api/stores/{storeNumber}/ztItems") { req ->
            forStore(req, req.params["storeNumber"]!!) { go(data.ztItems) }
        }

        // The store's temping configuration, as the app uploaded it.
        router.route("POST", "/api/stores/{storeNumber}/configuration") { req ->
            val storeNumber = req.params["storeNumber"]!!
            forStore(req, storeNumber) {
                data.uploadedConfigurations[storeNumber] = JsonParser.parseString(req.bodyText)
                go(JsonObject().apply { addProperty("uploadedAt", now()) })
            }
        }
        router.route("GET", "/api/stores/{storeNumber}/configuration") { req ->
            val storeNumber = req.params["storeNumber"]!!
            forStore(req, storeNumber) {
                val config = data.uploadedConfigurations[storeNumber] ?: return@forStore goFailure(404, 404, "No configuration uploaded")
                go(JsonObject().apply { add("configuration", config) })
            }
        }

        router.route("POST", "/api/stores/{storeNumber}/timers") { req ->
            val storeNumber = req.params["storeNumber"]!!
            forStore(req, storeNumber) {
                val list = data.timers.getOrPut(storeNumber) { ArrayList() }
                list.add(JsonParser.parseString(req.bodyText))
                go(JsonObject().apply { add("timers", JsonArray().apply { list.forEach { add(it) } }) })
            }
        }

        // Whether a sensor is linked to an equipment already, and where; a sensor the server doesn't
        // know is not found.
        router.route("GET", "/api/stores/{storeNumber}/sensors/{macAddress}/linkingStatus") { req ->
            if (zyStore(req) == null) return@route StubReply.json(401, JsonObject())
            val link = data.sensors.map { it.asJsonObject }
                .firstOrNull { it.get("macAddress").asString.equals(req.params["macAddress"], ignoreCase = true) }
                ?: return@route StubReply.notFound("Sensor")
            StubReply.json(200, JsonObject().apply {
                addProperty("alreadyLinked", !link.get("storeNumber").isJsonNull)
                add("storeNumber", link.get("storeNumber"))
                add("equipmentName", link.get("equipmentName"))
            })
        }

        // A day log uploaded before, by the path its upload returned.
        router.route("GET", "/api/templogs") { req ->
            if (zyStore(req) == null) return@route StubReply.json(401, JsonObject())
            val log = data.dayLogs[req.query["path"]] ?: return@route StubReply.notFound("Day log")
            StubReply.json(200, log.measurements)
        }

        // Tenant logos.
        router.route("GET", "/api/tenants/logos/{fileName}") { req ->
            val file = File(data.seedDir, "logos/" + File(req.params["fileName"]!!).name)
            if (file.isFile) StubReply.bytes("image/png", file.readBytes()) else StubReply.notFound("Logo")
        }
    }

    /** A sheet with "{{serverUrl}}" in its texts replaced by this server's URL. */
    private fun withServerUrl(sheet: JsonObject): JsonObject =
        JsonParser.parseString(sheet.toString().replace("{{serverUrl}}", url)).asJsonObject

    // ---------------------------------------------------------------- Subway services

    private fun legacy(status: Int = 0, message: String = "OK", block: JsonObject.() -> Unit = {}) =
        StubReply.json(if (status == 0) 200 else 400, JsonObject().apply {
            addProperty("status", status.toString())
            addProperty("statusMessage", message)
            block()
        })

    private fun legacyAuthorized(req: StubRequest): String? = zyStore(req)

    private fun subwayRoutes() {
        // Settings changed since the app's dates: each kind comes with its date, and with its
        // settings only when newer than what the app has.
        router.route("GET", "/subtemp/stores/{storeNumber}/settings") { req ->
            val storeNumber = req.params["storeNumber"]!!
            if (legacyAuthorized(req) != storeNumber) return@route legacy(401, "Not authorized")
            val app = req.query["app"] ?: "SubTemp"
            val type = req.query["type"] ?: "both"
            val storeSettings = data.settings.getAsJsonObject("stores").getAsJsonObject(storeNumber)?.getAsJsonObject(app)
                ?: return@route legacy(4, "No settings for store $storeNumber")
            legacy {
                if (type == "both") {
                    val account = data.settings.getAsJsonObject("account")
                    addProperty("lastModifiedAccountSettings", account.get("lastModified").asString)
                    if (newer(account.get("lastModified").asString, req.query["accountLastModified"])) {
                        add("accountSettings", account.get("settings"))
                    }
                }
                addProperty("lastModifiedStoreSettings", storeSettings.get("lastModified").asString)
                if (newer(storeSettings.get("lastModified").asString, req.query["storeLastModified"])) {
                    add("storeSettings", storeSettings.get("settings"))
                }
            }
        }

        router.route("POST", "/subtemp/measurementImages") { req ->
            if (legacyAuthorized(req) == null) return@route legacy(401, "Not authorized")
            val image = req.multipart()["image"] ?: return@route legacy(5, "No image")
            val id = UUID.randomUUID().toString()
            data.images[id] = image.data
            legacy { addProperty("imageURL", url + "subtemp/images/$id.jpg") }
        }
        router.route("GET", "/subtemp/images/{fileName}") { req ->
            val bytes = data.images[req.params["fileName"]!!.removeSuffix(".jpg")] ?: return@route StubReply.notFound("Image")
            StubReply.bytes("image/jpeg", bytes)
        }

        // A day log: stored under a path of the store and its day; the same day replaces the older
        // upload.
        router.route("POST", "/subtemp/measurements") { req ->
            val storeNumber = legacyAuthorized(req) ?: return@route legacy(401, "Not authorized")
            val parts = req.multipart()
            val header = JsonParser.parseString(parts["header"]?.text ?: return@route legacy(5, "No header"))
            val measurements = JsonParser.parseString(parts["measurements"]?.text ?: return@route legacy(5, "No measurements"))
            val day = header.takeIf { it.isJsonObject }?.asJsonObject?.let { h ->
                listOf("day", "date", "dayLogId", "id").firstNotNullOfOrNull { k -> h.get(k)?.takeIf { it.isJsonPrimitive }?.asString }
            } ?: UUID.randomUUID().toString()
            val path = "Tenants/${data.store(storeNumber)?.get("tenantId")?.asString}/$storeNumber/" +
                    day.replace(Regex("[^A-Za-z0-9_-]"), "_") + ".json"
            val uploaded = Instant.now()
            data.dayLogs[path] = StubData.StoredDayLog(header, measurements, parts["report"]?.data, uploaded)
            legacy {
                addProperty("filePath", path)
                addProperty("lastUploadedDate", DateTimeFormatter.ISO_INSTANT.format(uploaded))
            }
        }
        router.route("GET", "/subtemp/measurements") { req ->
            if (legacyAuthorized(req) == null) return@route legacy(401, "Not authorized")
            val log = data.dayLogs[req.query["path"]] ?: return@route StubReply.notFound("Day log")
            StubReply.json(200, log.measurements)
        }

        router.route("POST", "/subtemp/stores/{storeNumber}/gcmToken") { req ->
            val storeNumber = req.params["storeNumber"]!!
            if (legacyAuthorized(req) != storeNumber) return@route legacy(401, "Not authorized")
            data.gcmTokens[storeNumber] = req.json().get("token").asString
            legacy()
        }

        // The licence agreement: its current version and PDF, and the stores' approvals.
        router.route("GET", "/subtemp/licenseAgreement") { _ ->
            legacy {
                addProperty("version", data.licenseAgreement.get("version").asString)
                addProperty("url", url + "subtemp/licenseAgreement/" + data.licenseAgreement.get("file").asString)
            }
        }
        router.route("GET", "/subtemp/licenseAgreement/{fileName}") { req ->
            val file = File(data.seedDir, File(req.params["fileName"]!!).name)
            if (req.params["fileName"] == data.licenseAgreement.get("file").asString && file.isFile) {
                StubReply.bytes("application/pdf", file.readBytes())
            } else StubReply.notFound("File")
        }
        router.route("POST", "/subtemp/licenseAgreement/approvals") { req ->
            val body = req.json()
            if (body.get("version").asString != data.licenseAgreement.get("version").asString) {
                return@route legacy(6, "Version ${body.get("version").asString} is not the current licence agreement")
            }
            synchronized(data.licenseApprovals) { data.licenseApprovals.add(body.apply { addProperty("approvedAt", now()) }) }
            legacy()
        }

        router.route("POST", "/subtemp/stores/{storeNumber}/missingConfig") { req ->
            val body = req.json().apply { addProperty("storeNumber", req.params["storeNumber"]) }
            synchronized(data.missingConfigReports) { data.missingConfigReports.add(body) }
            legacy { addProperty("responseMessage", "Reported missing ${body.get("configKey")} for store ${req.params["storeNumber"]}") }
        }

        // Support notifications, with their attachment.
        router.route("POST", "/subtemp/supportNotifications") { req ->
            if (legacyAuthorized(req) == null) return@route legacy(401, "Not authorized")
            val parts = req.multipart()
            val notification = JsonParser.parseString(parts["notification"]?.text ?: return@route legacy(5, "No notification")).asJsonObject
            parts["attachment"]?.let { notification.addProperty("attachmentBytes", it.data.size) }
            synchronized(data.supportNotifications) { data.supportNotifications.add(notification) }
            legacy()
        }

        router.route("GET", "/subtemp/stores/{storeNumber}/equipmentStatus") { req ->
            val storeNumber = req.params["storeNumber"]!!
            if (legacyAuthorized(req) != storeNumber) return@route legacy(401, "Not authorized")
            legacy { add("equipmentStatus", data.equipmentStatus.get(storeNumber) ?: JsonArray()) }
        }
    }

    private fun newer(serverDate: String, appDate: String?): Boolean =
        appDate == null || Instant.parse(serverDate).isAfter(parseDate(appDate))

    private fun parseDate(text: String): Instant = try {
        Instant.parse(text)
    } catch (e: Exception) {
        java.time.OffsetDateTime.parse(text).toInstant()
    }

    private fun now(): String = DateTimeFormatter.ISO_INSTANT.format(Instant.now())

    // ---------------------------------------------------------------- image recognition

    private fun imageRecognitionRoutes() {
        router.route("POST", "/oauth/token") { req ->
            val form = req.form()
            val ok = form["grant_type"] == "client_credentials" &&
                    form["client_id"] == data.config.get("imageRecognitionClientId").asString &&
                    form["client_secret"] == data.config.get("imageRecognitionClientSecret").asString
            if (!ok) return@route StubReply.json(401, JsonObject().apply { addProperty("error", "invalid_client") })
            val token = data.newToken("oauth")
            data.oauthTokens.add(token)
            StubReply.json(200, JsonObject().apply {
                addProperty("access_token", token)
                addProperty("token_type", "Bearer")
                addProperty("expires_in", data.config.get("tokenLifetimeSeconds").asLong)
            })
        }
        // The offline model: a zip of the seed's recognition labels.
        router.route("GET", "/api/imageRecognition/model") { req ->
            val auth = req.header("authorization")?.substringAfter(' ')
            if (auth == null || auth !in data.oauthTokens) return@route StubReply.json(401, JsonObject())
            val out = java.io.ByteArrayOutputStream()
            java.util.zip.ZipOutputStream(out).use { zip ->
                zip.putNextEntry(java.util.zip.ZipEntry("labels.txt"))
                zip.write(File(data.seedDir, "imageRecognitionLabels.txt").readBytes())
                zip.closeEntry()
            }
            StubReply.bytes("application/zip", out.toByteArray())
        }
    }

    companion object {
        /** Where the seed data lies: the property stubserver.seed, else stubs/stubserver/seed. */
        fun defaultSeedDir(): File = File(System.getProperty("stubserver.seed") ?: "stubs/stubserver/seed")

        private var running: StubServer? = null

        /**
         * Starts the stand-in (once per process) at the port the property stubserver.port gives (a
         * free one when unset), makes this JVM trust its certificate, and sets the app's server
         * setting (the system property HostnameResolver.SERVER_URL_PROPERTY) to its URL.
         */
        @JvmStatic
        @Synchronized
        fun startForApp(): StubServer {
            running?.let { return it }
            val server = StubServer().start(System.getProperty("stubserver.port")?.toInt() ?: 0)
            StubTls(server.data.seedDir).trustInThisJvm()
            System.setProperty(HostnameResolver.SERVER_URL_PROPERTY, server.url)
            running = server
            return server
        }

        /**
         * Runs the stand-in alone until stopped: args[0] is the port (8443 when absent).
         */
        @JvmStatic
        fun main(args: Array<String>) {
            val server = StubServer().start(args.firstOrNull()?.toInt() ?: 8443)
            println("Stand-in server at ${server.url} (seed: ${server.data.seedDir.absolutePath})")
            println("Trust ${File(server.data.seedDir, "cert.pem").absolutePath} and set -D${HostnameResolver.SERVER_URL_PROPERTY}=${server.url}")
            Thread.currentThread().join()
        }
    }
}
