// Stands in for the orders host's day-log upload (part of the app's servers, which can't be had
// here): a store's day log with its header, kept under a path of the store and its day key, which
// GET api/templogs reads back.
package stubserver

import com.google.gson.JsonObject
import java.time.Instant

internal fun StubServer.devRoutes(router: StubRouter, data: StubData) {
    // The same day key replaces the older upload.
    router.route("POST", "/api/stores/{storeNumber}/templogs") { req ->
        val storeNumber = req.params["storeNumber"]!!
        forStore(req, storeNumber) {
            val body = req.json()
            val dayLog = body.getAsJsonObject("dayLog")
            val dayKey = dayLog.get("dayKey").asString
            val path = "Tenants/${data.store(storeNumber)?.get("tenantId")?.asString}/$storeNumber/" +
                    dayKey.replace(Regex("[^A-Za-z0-9_-]"), "_") + ".json"
            data.dayLogs[path] = StubData.StoredDayLog(body.get("header"), dayLog, null, Instant.now())
            StubReply.json(200, JsonObject().apply { addProperty("path", path) })
        }
    }
}
