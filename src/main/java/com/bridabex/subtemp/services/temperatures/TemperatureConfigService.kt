/*
 * Both calls return the raw body as a Retrofit Call, so the caller runs it and reads the reply
 * itself.
 */
package com.bridabex.subtemp.services.temperatures

import com.bridabex.subtemp.loadconfiguration.core.uploadconfig.NovaConfig
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * A store's temperature items, and the upload of its temping configuration.
 */
interface TemperatureConfigService {
    @GET("api/stores/{storeNumber}/ztItems")
    fun ztItems(@Path("storeNumber") storeNumber: String): Call<ResponseBody>

    /**
     * The config becomes the request body through the converter the Retrofit client was built
     * with.
     */
    @POST("api/stores/{storeNumber}/configuration")
    fun uploadConfig(@Path("storeNumber") storeNumber: String, @Body config: NovaConfig): Call<ResponseBody>
}
