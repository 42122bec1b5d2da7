package com.bridabex.subtemp.services.common

import com.bridabex.subtemp.services.common.requestbody.AuthenticateBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Stores, tenants, POS configuration and sign-in on the orders host. Replies come back raw and are
 * read by GoServiceResponseConverter.
 */
interface CommonService {
    @GET("api/stores")
    fun listStores(): Call<ResponseBody>

    @GET("api/tenants")
    fun listTenants(): Call<ResponseBody>

    @GET("api/stores/{storeNumber}/posConfiguration")
    fun posConfiguration(
        @Path("storeNumber") storeNumber: String,
        @Query("includeData") includeData: Boolean,
        @Query("updateToken") updateToken: String,
        @Query("terminalReg") terminalReg: Boolean
    ): Call<ResponseBody>

    @POST("api/authenticate")
    fun signIn(@Body body: AuthenticateBody): Call<ResponseBody>
}
