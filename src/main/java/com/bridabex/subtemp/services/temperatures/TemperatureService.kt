package com.bridabex.subtemp.services.temperatures

import com.google.gson.JsonObject
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Day logs kept on the server, read back by the path the upload returned.
 */
interface TemperatureService {
    @GET("api/templogs")
    fun downloadTemplog(@Query("path") path: String): Single<JsonObject>
}
