package com.bridabex.subtemp.services

import com.bridabex.subtemp.SubWayApplication
import com.bridabex.subtemp.database.manager.SupportNotificationManager
import com.bridabex.subtemp.utilities.Error
import com.bridabex.subtemp.utilities.TokenCredentials
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import org.json.JSONObject
import java.io.File
import java.io.IOException

/**
 * Sends the queued support notifications (a message to support about a store, with an optional
 * attached file) to the server.
 */
class SVNotificationService {

    /**
     * One support notification: its subject and message for a store, and the file attached to it.
     */
    class SVNotification(
        val subject: String,
        val message: String,
        val storeNumber: String?
    ) {
        @JvmField
        var attachment: File? = null
    }

    private val httpClient by lazy { OkHttpClient.Builder().addInterceptor(ConnectivityInterceptor()).build() }

    /**
     * Reads a queued notification: "subject", "message" and "storeNumber".
     */
    fun loadNotification(manager: SupportNotificationManager, json: JSONObject): SVNotification =
        SVNotification(json.getString("subject"), json.getString("message"), json.optString("storeNumber", null))

    /**
     * Sends the notification on the calling thread; the handler gets the reply text, or an Error
     * (code -1 when the server could not be reached, so the queue waits for the next run).
     */
    fun sendNotificationNowSync(manager: SupportNotificationManager, notification: SVNotification,
                                handler: RestServiceClient.CompletionHandler) {
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("notification", JSONObject()
                .put("subject", notification.subject)
                .put("message", notification.message)
                .put("storeNumber", notification.storeNumber).toString())
        notification.attachment?.takeIf { it.isFile }?.let { file ->
            body.addFormDataPart("attachment", file.name, file.asRequestBody("application/octet-stream".toMediaType()))
        }
        val request = Request.Builder().url(RestClientFactory.ordersBaseUrl() + "subtemp/supportNotifications")
            .post(body.build())
        TokenCredentials.tokenCredentials(SubWayApplication.getAppContext()).token()?.let {
            request.header("BasicAuthentication", it)
        }
        try {
            httpClient.newCall(request.build()).execute().use { response ->
                val text = response.body?.string() ?: ""
                if (response.isSuccessful) handler.callback(text, null)
                else handler.callback(null, Error(response.code, text))
            }
        } catch (e: IOException) {
            handler.callback(null, Error(-1, e.message))
        }
    }
}
