package com.bridabex.subtemp.services.temperatures

import com.bridabex.subtemp.services.base.RequestError
import com.bridabex.subtemp.services.base.RestServiceClient
import com.bridabex.subtemp.services.base.Result
import com.bridabex.subtemp.services.common.GoServiceResponseConverter
import org.json.JSONObject
import retrofit2.Retrofit

class TemperatureConfigServicesClient(retrofit: Retrofit): RestServiceClient(GoServiceResponseConverter(), retrofit) {
    /**
     * Has no backing field, so every access calls retrofit.create and builds a new service proxy.
     */
    private val temperatureConfigService: TemperatureConfigService
        get(){
            return this.retrofit.create(TemperatureConfigService::class.java)
        }

    /**
     * Asynchronous: the callback gets only the Result of the finished request.
     */
    fun ztItems(storeNumber: String, callback: (Result<JSONObject, RequestError>) -> Unit){
        requestAsync(this.temperatureConfigService.ztItems(storeNumber)){
            callback(it.result)
        }
    }
}
