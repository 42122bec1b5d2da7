// Stands in for the app's servers (Nome portal, orders/Go services, configuration sheets, settings,
// day-log sync, notification rules, sensors, image recognition): the request and reply plumbing of
// the stand-in server.
package stubserver

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import java.net.URLDecoder

/**
 * One request as the handlers see it: method, path (decoded), query parameters, headers and body.
 */
class StubRequest(exchange: HttpExchange) {
    val method: String = exchange.requestMethod.uppercase()
    val rawPath: String = exchange.requestURI.rawPath
    val path: String = exchange.requestURI.path
    val query: Map<String, String> = parseQuery(exchange.requestURI.rawQuery)
    private val headers = exchange.requestHeaders
    val body: ByteArray = exchange.requestBody.readBytes()

    /** Filled by the router from the route's {names}. */
    var params: Map<String, String> = emptyMap()

    fun header(name: String): String? = headers.getFirst(name)

    val bodyText: String get() = String(body, Charsets.UTF_8)

    fun json(): JsonObject = JsonParser.parseString(bodyText).asJsonObject

    /** The bearer token of the Authorization header, if any. */
    val bearer: String?
        get() = header("Authorization")?.takeIf { it.startsWith("Bearer ") }?.removePrefix("Bearer ")

    /** The form fields of a form-urlencoded body. */
    fun form(): Map<String, String> = parseQuery(bodyText)

    /** The parts of a multipart/form-data body, by name. */
    fun multipart(): Map<String, Part> {
        val type = header("Content-Type") ?: return emptyMap()
        val boundary = type.substringAfter("boundary=", "").trim('"')
        if (boundary.isEmpty()) return emptyMap()
        return Multipart.parse(body, boundary).associateBy { it.name }
    }

    companion object {
        fun parseQuery(raw: String?): Map<String, String> {
            if (raw.isNullOrEmpty()) return emptyMap()
            return raw.split('&').filter { it.isNotEmpty() }.associate { pair ->
                val name = URLDecoder.decode(pair.substringBefore('='), "UTF-8")
                val value = URLDecoder.decode(pair.substringAfter('=', ""), "UTF-8")
                name to value
            }
        }
    }
}

class Part(val name: String, val fileName: String?, val contentType: String?, val data: ByteArray) {
    val text: String get() = String(data, Charsets.UTF_8)
}

/**
 * A reply: status, content type, body and extra headers.
 */
class StubReply(
    val status: Int,
    val contentType: String,
    val body: ByteArray,
    val headers: Map<String, String> = emptyMap()
) {
    companion object {
        private val gson = Gson()

        fun json(status: Int, body: JsonElement, headers: Map<String, String> = emptyMap()) =
            StubReply(status, "application/json; charset=utf-8", gson.toJson(body).toByteArray(), headers)

        fun bytes(contentType: String, body: ByteArray) = StubReply(200, contentType, body)

        fun notFound(what: String) = json(404, JsonObject().apply {
            addProperty("status", "failure")
            addProperty("message", "$what not found")
        })
    }
}

/**
 * Splits a multipart/form-data body into its parts.
 */
object Multipart {
    fun parse(body: ByteArray, boundary: String): List<Part> {
        val delimiter = "--$boundary".toByteArray()
        val parts = ArrayList<Part>()
        var start = indexOf(body, delimiter, 0)
        while (start >= 0) {
            var partStart = start + delimiter.size
            // "--" after the delimiter closes the body
            if (partStart + 1 < body.size && body[partStart] == '-'.code.toByte() && body[partStart + 1] == '-'.code.toByte()) break
            partStart += 2 // CRLF
            val next = indexOf(body, delimiter, partStart)
            if (next < 0) break
            val partEnd = next - 2 // CRLF before the delimiter
            val headerEnd = indexOf(body, "\r\n\r\n".toByteArray(), partStart)
            if (headerEnd in partStart until partEnd) {
                val headerText = String(body, partStart, headerEnd - partStart, Charsets.UTF_8)
                val headers = headerText.split("\r\n").associate {
                    it.substringBefore(':').trim().lowercase() to it.substringAfter(':').trim()
                }
                val disposition = headers["content-disposition"] ?: ""
                val name = Regex("name=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1) ?: ""
                val fileName = Regex("filename=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1)
                parts.add(Part(name, fileName, headers["content-type"], body.copyOfRange(headerEnd + 4, partEnd)))
            }
            start = next
        }
        return parts
    }

    private fun indexOf(data: ByteArray, pattern: ByteArray, from: Int): Int {
        outer@ for (i in from..data.size - pattern.size) {
            for (j in pattern.indices) if (data[i + j] != pattern[j]) continue@outer
            return i
        }
        return -1
    }
}

/**
 * Routes requests by method and path pattern; "{name}" matches one path segment.
 */
class StubRouter {
    private class Route(val method: String, val regex: Regex, val names: List<String>, val handler: (StubRequest) -> StubReply)

    private val routes = ArrayList<Route>()

    fun route(method: String, pattern: String, handler: (StubRequest) -> StubReply) {
        val names = Regex("\\{([^}]+)}").findAll(pattern).map { it.groupValues[1] }.toList()
        val regex = Regex("^" + pattern.replace(Regex("\\{[^}]+}"), "([^/]+)") + "/?$")
        routes.add(Route(method, regex, names, handler))
    }

    fun handle(request: StubRequest): StubReply {
        for (route in routes) {
            if (route.method != request.method) continue
            val match = route.regex.find(request.rawPath) ?: continue
            request.params = route.names.zip(match.groupValues.drop(1).map { URLDecoder.decode(it, "UTF-8") }).toMap()
            return route.handler(request)
        }
        return StubReply.notFound("${request.method} ${request.path}")
    }
}
