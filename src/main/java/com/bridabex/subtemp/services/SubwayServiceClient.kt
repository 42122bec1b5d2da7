package com.bridabex.subtemp.services

import android.content.Context
import com.bridabex.subtemp.utilities.DateHelper
import com.bridabex.subtemp.utilities.Error
import com.bridabex.subtemp.utilities.SVError
import com.bridabex.subtemp.utilities.TokenCredentials
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.io.IOException
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * Client of the Subway services on the orders host: settings, day-log and image upload and
 * download, GCM tokens, licence approvals, missing-config reports and equipment status. Blocking
 * calls return a JSONServiceResponse; the others report through a CompletionHandler, whose data is
 * the reply text and whose error is an Error (code -1 when the server could not be reached).
 * Requests carry the signed-in store's token in the BasicAuthentication header.
 */
class SubwayServiceClient private constructor(
    private val context: Context,
    private val baseUrl: HttpUrl
) : RestServiceClient() {

    private val httpClient: OkHttpClient = OkHttpClient.Builder()
        .addInterceptor(ConnectivityInterceptor())
        .readTimeout(60, TimeUnit.SECONDS)
        .build()

    // Settings

    /**
     * The account and/or store settings ("both" or "store") of an app, sent only when changed since
     * the given dates.
     */
    fun loadSettings(context: Context, storeNumber: String, accountSettingsLastModified: Date?,
                     storeSettingsLastModified: Date?, settingsType: String, appName: String): JSONServiceResponse {
        val url = url("subtemp/stores/$storeNumber/settings").newBuilder()
            .addQueryParameter("type", settingsType)
            .addQueryParameter("app", appName)
        if (accountSettingsLastModified != null) {
            url.addQueryParameter("accountLastModified", DateHelper.dateToISO8601String(accountSettingsLastModified))
        }
        if (storeSettingsLastModified != null) {
            url.addQueryParameter("storeLastModified", DateHelper.dateToISO8601String(storeSettingsLastModified))
        }
        return executeJson(request().url(url.build()).get().build())
    }

    // Day logs

    /**
     * Uploads one measurement picture; the reply holds its "imageURL".
     */
    fun uploadMeasurementImage(context: Context, header: String, imageBytes: ByteArray): JSONServiceResponse {
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("header", header)
            .addFormDataPart("image", "image.jpg", imageBytes.toRequestBody(JPEG))
            .build()
        return executeJson(request().url(url("subtemp/measurementImages")).post(body).build())
    }

    /**
     * Uploads a day log (its header and measurements, and the PDF report when there is one); the
     * reply holds the "filePath" it was stored under and its "lastUploadedDate".
     */
    fun uploadMeasurements(context: Context, header: String, measurements: String, reportDocument: ByteArray?): JSONServiceResponse {
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("header", header)
            .addFormDataPart("measurements", measurements)
        if (reportDocument != null) {
            body.addFormDataPart("report", "report.pdf", reportDocument.toRequestBody(PDF))
        }
        return executeJson(request().url(url("subtemp/measurements")).post(body.build()).build())
    }

    /**
     * Downloads the day log stored under the path, on the calling thread; the handler gets its
     * text.
     */
    fun loadRemoteTempLogSync(context: Context, remoteFilePath: String, handler: CompletionHandler) {
        val url = url("subtemp/measurements").newBuilder().addQueryParameter("path", remoteFilePath).build()
        executeText(request().url(url).get().build(), handler)
    }

    // Notifications

    /**
     * Registers the device's GCM token for the store. An error reaches the handler as the reply
     * text the server sent with it.
     */
    fun uploadGCMToken(context: Context, storeNumber: String, gcmToken: String, handler: CompletionHandler) {
        val body = JSONObject().put("token", gcmToken).put("platform", "android")
        val request = request().url(url("subtemp/stores/$storeNumber/gcmToken"))
            .post(body.toString().toRequestBody(JSON)).build()
        Thread {
            try {
                httpClient.newCall(request).execute().use { response ->
                    val text = response.body?.string() ?: ""
                    if (response.isSuccessful) handler.callback(text, null) else handler.callback(null, text)
                }
            } catch (e: IOException) {
                handler.callback(null, JSONObject().put("errorCode", -1).put("errorMessage", e.message).toString())
            }
        }.start()
    }

    // Licence agreement

    /**
     * The current licence agreement: the reply holds its "version" and the "url" of its PDF.
     */
    fun currentLicenseAgreement(context: Context, handler: CompletionHandler) {
        enqueueText(request().url(url("subtemp/licenseAgreement")).get().build(), handler)
    }

    fun userApprovedLicenseAgreementWithVersion(context: Context, version: String, storeNumbers: List<Any?>, handler: CompletionHandler) {
        val body = JSONObject().put("version", version).put("storeNumbers", JSONArray(storeNumbers))
        enqueueText(request().url(url("subtemp/licenseAgreement/approvals"))
            .post(body.toString().toRequestBody(JSON)).build(), handler)
    }

    /**
     * Saves the file at the URL in the app's files under fileName and returns its path; null when
     * the download failed.
     */
    fun downloadFile(context: Context, url: String, fileName: String): String? {
        return try {
            httpClient.newCall(request().url(url).get().build()).execute().use { response ->
                if (!response.isSuccessful) return null
                val file = File(context.filesDir, fileName)
                file.outputStream().use { out -> response.body!!.byteStream().copyTo(out) }
                file.absolutePath
            }
        } catch (e: IOException) {
            null
        }
    }

    // Configuration

    fun reportMissingConfigWithStoreNumber(context: Context, storeNumber: String, configType: String?,
                                           configKey: String?, handler: CompletionHandler) {
        val body = JSONObject().put("configType", configType).put("configKey", configKey)
        enqueueText(request().url(url("subtemp/stores/$storeNumber/missingConfig"))
            .post(body.toString().toRequestBody(JSON)).build(), handler)
    }

    // GoTemp360

    /**
     * The reply holds the "equipmentStatus" array of the store's monitored equipment.
     */
    fun getGoTemp360EquipmentStatus(context: Context, storeNumber: String, handler: CompletionHandler) {
        enqueueText(request().url(url("subtemp/stores/$storeNumber/equipmentStatus")).get().build(), handler)
    }

    // Plumbing

    private fun url(path: String): HttpUrl = baseUrl.resolve(path)!!

    private fun request(): Request.Builder {
        val builder = Request.Builder()
        val token = TokenCredentials.tokenCredentials(context).token()
        if (token != null) builder.header("BasicAuthentication", token)
        return builder
    }

    /**
     * A reply is accepted when its HTTP status is 2xx and its "status" is 0; otherwise the status
     * message becomes the SVError.
     */
    private fun executeJson(request: Request): JSONServiceResponse {
        return try {
            httpClient.newCall(request).execute().use { response ->
                val json = JSONObject(response.body?.string() ?: "")
                val status = json.optInt("status", if (response.isSuccessful) 0 else response.code)
                if (response.isSuccessful && status == 0) {
                    JSONServiceResponse(json, null)
                } else {
                    JSONServiceResponse(null, SVError(status, json.optString("statusMessage", "Request failed")))
                }
            }
        } catch (e: IOException) {
            JSONServiceResponse(null, SVError(-1, e.message ?: "Connection error"))
        } catch (e: Exception) {
            JSONServiceResponse(null, SVError(-1000, "Invalid response"))
        }
    }

    private fun executeText(request: Request, handler: CompletionHandler) {
        try {
            httpClient.newCall(request).execute().use { response ->
                val text = response.body?.string() ?: ""
                if (response.isSuccessful) handler.callback(text, null)
                else handler.callback(null, Error(response.code, errorMessage(text)))
            }
        } catch (e: IOException) {
            handler.callback(null, Error(-1, e.message))
        }
    }

    private fun enqueueText(request: Request, handler: CompletionHandler) {
        Thread { executeText(request, handler) }.start()
    }

    private fun errorMessage(text: String): String =
        try {
            JSONObject(text).optString("statusMessage", text)
        } catch (e: Exception) {
            text
        }

    companion object {
        private val JSON = "application/json; charset=utf-8".toMediaType()
        private val JPEG = "image/jpeg".toMediaType()
        private val PDF = "application/pdf".toMediaType()

        @JvmStatic
        fun newSubTempServiceWithOrdersSubDomain(context: Context): SubwayServiceClient =
            SubwayServiceClient(context.applicationContext ?: context, RestClientFactory.ordersBaseUrl().toHttpUrl())

        @JvmStatic
        fun newWithSubDomainName(context: Context): SubwayServiceClient =
            SubwayServiceClient(context.applicationContext ?: context, RestClientFactory.ordersBaseUrl().toHttpUrl())

        @JvmStatic
        fun licenseAgreementClient(context: Context): SubwayServiceClient =
            SubwayServiceClient(context.applicationContext ?: context, RestClientFactory.portalBaseUrl().toHttpUrl())
    }
}
