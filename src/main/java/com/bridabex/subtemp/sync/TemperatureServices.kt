package com.bridabex.subtemp.sync

import com.google.gson.JsonObject
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Day logs kept on the server: the upload of a day log with its header, and the download of one by
 * the path its upload returned.
 */
interface TemperatureServices {
    @GET("api/templogs")
    fun downloadTemplog(@Query("path") path: String): Single<JsonObject>

    /** When appInstanceId is null, Retrofit leaves the appInstanceId header out of the request. */
    @POST("api/stores/{storeNumber}/templogs")
    fun saveTempLog(
        @Path("storeNumber") storeNumber: String,
        @Header("appInstanceId") appInstanceId: String?,
        @Body request: SaveTempLogRequest
    ): Single<SaveTempLogResponse>

    data class SaveTempLogRequest(val header: DayLogHeaderJson, val dayLog: DayLogJson)

    /** Where the server keeps the uploaded day log: the path downloadTemplog reads it back by. */
    data class SaveTempLogResponse(val path: String)
}

/**
 * Uploads a store's day log with its header.
 */
fun saveTempLog(
    services: TemperatureServices,
    storeNumber: String,
    header: DayLogHeaderJson,
    dayLog: DayLogJson,
    appInstanceId: String?
): Single<TemperatureServices.SaveTempLogResponse> =
    services.saveTempLog(storeNumber, appInstanceId, TemperatureServices.SaveTempLogRequest(header, dayLog))
