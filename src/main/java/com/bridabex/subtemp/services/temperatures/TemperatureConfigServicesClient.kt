/*
 * Exposes the store temperature-configuration endpoints of a Retrofit service through the shared
 * RestServiceClient, built with a GoServiceResponseConverter. Items can be fetched with a callback
 * or as an RxJava Single, which turns the org.json result into a Gson JsonObject by printing and
 * re-parsing it. Uploading a NovaConfig gives a Completable that drops the response body.
 */
package com.bridabex.subtemp.services.temperatures

import com.bridabex.subtemp.services.base.RequestError
import com.bridabex.subtemp.services.base.RestServiceClient
import com.bridabex.subtemp.services.base.Result
import com.bridabex.subtemp.services.common.GoServiceResponseConverter
import com.bridabex.subtemp.loadconfiguration.core.uploadconfig.NovaConfig
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import io.reactivex.Completable
import io.reactivex.Single
import org.json.JSONObject
import retrofit2.Retrofit

class TemperatureConfigServicesClient(retrofit: Retrofit): RestServiceClient(GoServiceResponseConverter(), retrofit) {
    /**
     * With a custom getter, every access calls retrofit.create again rather than reusing one
     * proxy.
     */
    private val temperatureConfigService: TemperatureConfigService
        get(){
            return this.retrofit.create(TemperatureConfigService::class.java)
        }

    /**
     * The callback gets only the request's result, either the JSON object or a RequestError.
     */
    fun ztItems(storeNumber: String, callback: (Result<JSONObject, RequestError>) -> Unit){
        requestAsync(this.temperatureConfigService.ztItems(storeNumber)){
            callback(it.result)
        }
    }

    /**
     * The store's temperature items as one JSON object.
     */
    fun ztItems(storeNumber: String): Single<JsonObject> =
        requestSingle(temperatureConfigService.ztItems(storeNumber)).map { JsonParser.parseString(it.toString()).asJsonObject }

    /**
     * Sends the store's temping configuration; completes when the server accepted it.
     */
    fun uploadConfig(storeNumber: String, config: NovaConfig): Completable =
        requestSingle(temperatureConfigService.uploadConfig(storeNumber, config)).ignoreElement()
}
