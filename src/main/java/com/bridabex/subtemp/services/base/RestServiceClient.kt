/*
 * Runs Retrofit calls either asynchronously with a callback or blocking. Either way it hands the
 * resulting text or exception to the injected ResponseConverter, so callers get a ServiceResponse
 * instead of raw HTTP data.
 */
package com.bridabex.subtemp.services.base

import io.reactivex.Single
import okhttp3.ResponseBody
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit

open class RestServiceClient(private val responseConverter: ResponseConverter, protected val retrofit: Retrofit) {

    protected fun requestAsync(call: Call<ResponseBody>, callback: (ServiceResponse) -> Unit) {
        call.enqueue(object : Callback<ResponseBody> {

            override fun onResponse(call: Call<ResponseBody>?, response: Response<ResponseBody>?) {
                // Fallback text handed to the converter when the response is null or an
                // unsuccessful one has no error body.
                var serverResponse: String? = " {\"status\":\"errors\":[{\"code\":666,\"message\":\"error parsing response\"}]}"
                // Error bodies are parsed too, since a non-2xx reply may carry status and errors.
                if (response != null && response.isSuccessful) {
                    serverResponse = response.body()?.string()
                } else {
                    if (response != null) {
                        val s = response.errorBody()?.string()
                        serverResponse = s ?: serverResponse;
                    }
                }
                // A null success body becomes an empty string before parsing.
                @Suppress("NAME_SHADOWING") val call = responseConverter.parseResponse(serverResponse ?: "")
                callback.invoke(call)
            }

            override fun onFailure(call: Call<ResponseBody>?, throwable: Throwable?) {
                // Transport failures such as no connection or a cancelled call arrive here and
                // skip body parsing entirely.
                throwable?.printStackTrace()
                @Suppress("NAME_SHADOWING") val call = responseConverter.parseException(throwable)
                callback.invoke(call)
            }
        })
    }

    /**
     * The call's result object as a Single; a failure reaches the subscriber as its RequestError.
     */
    protected fun requestSingle(call: Call<ResponseBody>): Single<JSONObject> = Single.create { emitter ->
        requestAsync(call) { response ->
            when (val result = response.result) {
                is Result.Success -> emitter.onSuccess(result.obj)
                is Result.Failure -> emitter.tryOnError(result.error)
            }
        }
    }

    protected fun requestSync(call: Call<ResponseBody>): ServiceResponse {
        try {
            // Blocks the calling thread until the server answers, so this must not run on the
            // Android main thread.
            val response: Response<ResponseBody> = call.execute()

            val serverResponse: String = if (response.isSuccessful) {
                response.body()?.string() ?: ""
            } else {
                response.errorBody()?.string() ?: ""
            }
            return responseConverter.parseResponse(serverResponse)
        } catch (exception: Exception) {
            // Any exception from the network or from reading the body yields the converter's
            // connection-error response.
            return responseConverter.parseException(exception)
        }
    }
}
