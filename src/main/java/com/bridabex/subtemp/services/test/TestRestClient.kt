package com.bridabex.subtemp.services.test

import com.bridabex.subtemp.services.base.RestServiceClient
import com.bridabex.subtemp.services.base.ServiceResponse
import com.bridabex.subtemp.services.common.GoServiceResponseConverter
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.http.GET

/**
 * The trailing slash keeps relative paths under /test/.
 */
class TestRestClient : RestServiceClient(
    responseConverter = GoServiceResponseConverter(),
    retrofit = Retrofit.Builder().baseUrl("http://172.17.2.237/test/").build())
{
    interface TestRestService {
        @GET("200.php")
        fun testOk(): Call<ResponseBody>

        @GET("500.php")
        fun testBadRequest(): Call<ResponseBody>
    }

    /**
     * The callback fires only when retrofit is non-null; otherwise no request is made and the
     * callback never runs.
     */
    fun testOk(callback: (ServiceResponse) -> Unit) {
        // Prepare the call in Retrofit
        val call = retrofit?.create(TestRestService::class.java)?.testOk()
        // Execute the call asynchronously. Get a reply via the callback
        if(call != null){
            requestAsync(call) {
                callback(it)
            }
        }
    }

    /**
     * Builds its own Retrofit rather than using the retrofit property, so this request is always
     * made.
     */
    fun testBadRequest(callback: (ServiceResponse) -> Unit) {
        // Prepare the call in Retrofit
        val call = Retrofit.Builder().baseUrl("http://172.17.2.237/test/")
            .build().create(TestRestService::class.java)
            .testBadRequest()
        // Execute the call asynchronously. Get a reply via the callback
        requestAsync(call) {
            callback(it)
        }
    }
}
