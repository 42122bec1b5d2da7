// Stands in for the app's servers: the GoTemp360 sensor readings, sensor statuses and equipment
// documentation endpoints of the orders host, answered from seed/sensorReadings.json,
// seed/sensorStatuses.json and seed/equipmentDocs.json.
package stubserver

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File
import java.time.Instant
import java.time.OffsetDateTime
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit

/**
 * Readings are seeded as minutes before the request, so a window of the last day, week or month
 * always finds the same ones; an equipment key the seed doesn't know has none.
 */
internal fun equipmentRoutes(router: StubRouter, data: StubData, storeOf: (StubRequest) -> String?) {
    val readings = JsonParser.parseString(File(data.seedDir, "sensorReadings.json").readText()).asJsonObject
    val statuses = JsonParser.parseString(File(data.seedDir, "sensorStatuses.json").readText()).asJsonObject
    val docs = JsonParser.parseString(File(data.seedDir, "equipmentDocs.json").readText()).asJsonObject

    router.route("GET", "/api/stores/{storeNumber}/sensors/readings") { req ->
        val storeNumber = req.params["storeNumber"]!!
        if (storeOf(req) != storeNumber) return@route StubReply.json(401, JsonObject())
        val equipmentKey = req.query["equipmentKey"] ?: return@route StubReply.json(400, JsonObject())
        val from = OffsetDateTime.parse(req.query["from"] ?: return@route StubReply.json(400, JsonObject())).toInstant()
        val to = OffsetDateTime.parse(req.query["to"] ?: return@route StubReply.json(400, JsonObject())).toInstant()
        val now = Instant.now().truncatedTo(ChronoUnit.SECONDS)
        val inWindow = (readings.getAsJsonArray(equipmentKey) ?: JsonArray())
            .map { it.asJsonObject }
            .map { now.minusSeconds(it.get("minutesAgo").asLong * 60) to it }
            .filter { (date, _) -> !date.isBefore(from) && !date.isAfter(to) }
            .sortedBy { it.first }

        fun variable(field: String) = JsonObject().apply {
            add("installedDevices", JsonArray().apply { add(equipmentKey) })
            add("measurements", JsonObject().apply {
                add("dates", JsonArray().apply { inWindow.forEach { add(DateTimeFormatter.ISO_INSTANT.format(it.first)) } })
                add("values", JsonArray().apply { inWindow.forEach { add(it.second.get(field)) } })
            })
        }
        StubReply.json(200, JsonObject().apply {
            addProperty("equipmentKey", equipmentKey)
            addProperty("equipmentTypeName", req.query["query"])
            add("variables", JsonObject().apply {
                add("foodZoneTemperature", variable("temperature"))
                add("foodZoneHumidity", variable("humidity"))
                add("compressorTemperature", variable("compressorTemperature"))
                add("door", variable("door"))
            })
        })
    }

    // Each sensor's last connection is seeded as minutes before the request.
    router.route("GET", "/api/stores/{storeNumber}/sensors/statuses") { req ->
        val storeNumber = req.params["storeNumber"]!!
        if (storeOf(req) != storeNumber) return@route StubReply.json(401, JsonObject())
        val now = Instant.now().truncatedTo(ChronoUnit.SECONDS)
        StubReply.json(200, JsonObject().apply {
            add("sensorsStatuses", JsonArray().apply {
                (statuses.getAsJsonArray(storeNumber) ?: JsonArray()).map { it.asJsonObject }.forEach { seed ->
                    add(JsonObject().apply {
                        listOf("macAddress", "batteryLevel", "humidity", "machineId", "rssi", "snr").forEach { add(it, seed.get(it)) }
                        addProperty("lastConnectionDate",
                            DateTimeFormatter.ISO_INSTANT.format(now.minusSeconds(seed.get("minutesAgo").asLong * 60)))
                        add("temperature", JsonObject().apply { add("celciusValue", seed.get("celsius")) })
                    })
                }
            })
        })
    }

    router.route("GET", "/api/sensors/equipmentDocs") { req ->
        if (storeOf(req) == null) return@route StubReply.json(401, JsonObject())
        val found = docs.getAsJsonObject(req.query["description"] ?: "")
            ?: return@route StubReply.notFound("Equipment docs")
        StubReply.json(200, found)
    }
}
