/*
 * Wraps the CommonService endpoints for stores, tenants, POS configuration and sign-in. Each
 * method sends its Retrofit call through the inherited requestAsync, which uses a
 * GoServiceResponseConverter. Store listing and both sign-in forms hand the raw ServiceResponse to
 * the caller. Tenant listing and POS configuration first turn the response's result into typed
 * values and then invoke the callback.
 */
package com.bridabex.subtemp.services.common

import com.bridabex.subtemp.realm.pojos.Tenant
import com.bridabex.subtemp.services.base.RequestError
import com.bridabex.subtemp.services.base.RestServiceClient
import com.bridabex.subtemp.services.base.Result
import com.bridabex.subtemp.services.base.ServiceResponse
import com.bridabex.subtemp.services.base.convertArray
import com.bridabex.subtemp.services.common.requestbody.AuthenticateBody
import com.bridabex.subtemp.services.common.responsebody.PosConfigurationResponse
import org.json.JSONObject
import retrofit2.Retrofit

class CommonServicesClient(retrofit: Retrofit): RestServiceClient(GoServiceResponseConverter(), retrofit) {

  /**
   * This is a getter, so retrofit.create builds a new service proxy each time it is read.
   */
  private val commonService: CommonService
    get() = retrofit.create(CommonService::class.java)

  // Stores

  fun listStores(callback: (ServiceResponse) -> Unit) {
    requestAsync(commonService.listStores(), callback)
  }

  // Tenants

  fun listTenants(callback: (Result<List<Tenant>, RequestError>) -> Unit) {
    // The result is passed through convertArray with the "tenants" key and Tenant class, so the
    // callback gets a list of tenants or the error.
    requestAsync(commonService.listTenants()) { response ->
      callback(response.result.convertArray("tenants", Tenant::class.java))
    }
  }

  // Authentication

  fun posConfiguration(storeNumber: String, key: String?, terminalReg: Boolean,
                       callback: (Result<PosConfigurationResponse, RequestError>) -> Unit) {
    // A null key is sent as an empty string, and the second argument is always false.
    requestAsync(commonService.posConfiguration(storeNumber, false, key?:"",
      terminalReg)) { serviceResponse ->

      val result = serviceResponse.result.flatMap { jsonObject ->

        try {
          // A missing body, storeKey or dateUploaded throws a JSONException, which the catch below
          // turns into a parsing error.
          val body = jsonObject.getJSONObject("body")
          val storeKey = body.getString("storeKey")
          val dateUploaded = body.getString("dateUploaded")
          // The data field is optional and yields null when absent; when present it holds JSON
          // text, and text that is not valid JSON also ends in the parsing error.
          val jsonDataString = body.optString("data", null)
          val jsonData = if (jsonDataString != null) JSONObject(jsonDataString) else null
          val response = PosConfigurationResponse(storeKey, dateUploaded, jsonData)
          Result.Success(response)
        }catch (e: Exception){
          Result.Failure(RequestError.parsingError())
        }
      }

      callback(result)
    }
  }

  fun signIn(storeNumber: String, accessCode: String, callback: (ServiceResponse) -> Unit) {
    // Access-code sign-in: the username and password fields of the body stay null.
    val body = AuthenticateBody(storeNumber, accessCode, null, null)
    requestAsync(commonService.signIn(body), callback)
  }

  fun signIn(storeNumber: String, username: String, password: String, callback: (ServiceResponse) -> Unit) {
    // Credential sign-in: the access code stays null, and only username and password are filled.
    val body = AuthenticateBody(storeNumber, null, username, password)
    requestAsync(commonService.signIn(body), callback)
  }
}
