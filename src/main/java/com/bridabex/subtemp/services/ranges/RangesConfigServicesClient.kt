/*
 * Exposes the store valid-ranges endpoint in two forms. The callback form passes the converted
 * result on unchanged. The RxJava Single form re-parses that org.json object into a Gson
 * JsonObject by serializing it to text.
 */
package com.bridabex.subtemp.services.ranges

import com.bridabex.subtemp.services.base.RequestError
import com.bridabex.subtemp.services.base.RestServiceClient
import com.bridabex.subtemp.services.base.Result
import com.bridabex.subtemp.services.common.GoServiceResponseConverter
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import io.reactivex.Single
import org.json.JSONObject
import retrofit2.Retrofit

class RangesConfigServicesClient(retrofit: Retrofit) : RestServiceClient(GoServiceResponseConverter(), retrofit) {

  /**
   * This is a getter, so a new service proxy is created on each access.
   */
  private val validRangesConfigService
    get() = retrofit.create(RangesConfigService::class.java)

  fun validRanges(storeNumber: String, callback: (Result<JSONObject, RequestError>) -> Unit) {
    // The callback receives the org.json JSONObject result, or the request error, as is.
    requestAsync (validRangesConfigService.validRanges(storeNumber)){ response ->
      callback(response.result)
    }
  }

  /**
   * The store's valid ranges as one JSON object.
   */
  fun validRanges(storeNumber: String): Single<JsonObject> =
    requestSingle(validRangesConfigService.validRanges(storeNumber)).map { JsonParser.parseString(it.toString()).asJsonObject }
}
