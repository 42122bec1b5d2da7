// Stands in for the app's notification services (part of its servers, which can't be had here):
// the notification rules of a store, the phone numbers registered for its SMS with their
// activation codes, and the e-mails the app has the server send. Nothing is texted or mailed: the
// codes and mails stay in StubData for a look.
package stubserver

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.time.Instant
import java.util.UUID

private val EMAIL = Regex("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$")

/** A notification service answer: status "0" when it went through, else the error's code and text. */
private fun reply(code: Int = 0, message: String = "OK", block: JsonObject.() -> Unit = {}) =
    StubReply.json(if (code == 0) 200 else 400, JsonObject().apply {
        addProperty("status", code.toString())
        addProperty("statusMessage", message)
        if (code != 0) {
            addProperty("errorCode", code)
            addProperty("errorMessage", message)
        }
        block()
    })

/** A registered phone number as the app sees it: without its activation code. */
private fun publicPhone(registration: JsonObject) = registration.deepCopy().apply {
    remove("activationCode")
    remove("storeKey")
}

internal fun StubServer.notifyRoutes(router: StubRouter, data: StubData) {
    fun authorized(req: StubRequest): String? =
        req.params["storeKey"]?.takeIf { it == zyStore(req) }

    router.route("POST", "/stores/{storeKey}/phoneNumberRegistration") { req ->
        val storeKey = authorized(req) ?: return@route reply(401, "Not authorized")
        val body = req.json()
        val lineNumber = body.get("lineNumber")?.asString ?: ""
        val countryPhoneCode = body.get("countryPhoneCode")?.asString ?: ""
        if (!lineNumber.matches(Regex("\\d{6,14}")) || !countryPhoneCode.matches(Regex("\\d{1,3}")))
            return@route reply(6, "Invalid phone number")
        val id = UUID.randomUUID().toString()
        val registration = body.deepCopy().apply {
            addProperty("id", id)
            addProperty("storeKey", storeKey)
            addProperty("registrationDate", Instant.now().toString())
            addProperty("activationCode", String.format("%06d", (Math.random() * 1_000_000).toInt()))
            addProperty("activated", false)
        }
        data.phoneRegistrations[id] = registration
        reply { publicPhone(registration).entrySet().forEach { (k, v) -> add(k, v) } }
    }

    router.route("PUT", "/stores/{storeKey}/phoneNumbersActivation/{id}") { req ->
        val storeKey = authorized(req) ?: return@route reply(401, "Not authorized")
        val registration = data.phoneRegistrations[req.params["id"]]
            ?.takeIf { it.get("storeKey").asString == storeKey }
            ?: return@route reply(4, "Unknown phone number")
        if (req.json().get("activationCode")?.asString != registration.get("activationCode").asString)
            return@route reply(7, "Wrong verification code")
        registration.addProperty("activated", true)
        reply { add("result", JsonObject().apply { add("phoneNumber", publicPhone(registration)) }) }
    }

    router.route("GET", "/v1/stores/{storeKey}/notifications/rules") { req ->
        val storeKey = authorized(req) ?: return@route reply(401, "Not authorized")
        val rules = JsonArray()
        data.notificationRules[storeKey]?.values?.forEach { rules.add(it) }
        val phones = JsonArray()
        data.phoneRegistrations.values.filter { it.get("storeKey").asString == storeKey }.forEach { phones.add(publicPhone(it)) }
        reply {
            add("rules", rules)
            add("phoneNumbers", phones)
        }
    }

    router.route("POST", "/v1/stores/{storeKey}/notifications/rule") { req ->
        val storeKey = authorized(req) ?: return@route reply(401, "Not authorized")
        val rule = req.json()
        val emails = rule.getAsJsonArray("emails")?.map { it.asString } ?: listOf()
        emails.firstOrNull { !EMAIL.matches(it) }?.let { return@route reply(8, "Invalid email address: $it") }
        val phones = rule.getAsJsonArray("phoneNumbers")?.map { it.asString } ?: listOf()
        phones.firstOrNull { data.phoneRegistrations[it]?.get("activated")?.asBoolean != true }
            ?.let { return@route reply(9, "Phone number not activated: $it") }
        val id = rule.get("id")?.takeIf { it.isJsonPrimitive && it.asString.isNotEmpty() }?.asString
            ?: UUID.randomUUID().toString()
        rule.addProperty("id", id)
        data.notificationRules.getOrPut(storeKey) { java.util.concurrent.ConcurrentHashMap() }[id] = rule
        reply { add("result", JsonObject().apply { add("rule", rule) }) }
    }

    router.route("DELETE", "/stores/{storeKey}/notifications/rules/{id}") { req ->
        val storeKey = authorized(req) ?: return@route reply(401, "Not authorized")
        if (data.notificationRules[storeKey]?.remove(req.params["id"]) == null) reply(4, "Unknown rule")
        else reply()
    }

    // E-mail through the server: recorded with its sender store, not sent.
    router.route("POST", "/api/emails") { req ->
        val storeKey = zyStore(req) ?: return@route reply(401, "Not authorized")
        val mail = req.json()
        val recipients = mail.getAsJsonArray("recipients")?.map { it.asString } ?: listOf()
        if (recipients.isEmpty()) return@route reply(5, "No recipients")
        mail.addProperty("storeKey", storeKey)
        mail.addProperty("received", Instant.now().toString())
        synchronized(data.sentEmails) { data.sentEmails.add(mail) }
        reply()
    }
}
