/*
 * Declares a Retrofit endpoint that posts a form-encoded client-credentials token request to
 * /oauth/token and returns an unexecuted Call of the raw body.
 */
package com.bridabex.subtemp.services.imagerecognition

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Header
import retrofit2.http.POST

interface ImageRecognitionService {
    /**
     * Every header and form field has a default, so callers can invoke authenticate() with no
     * arguments.
     */
    @POST("/oauth/token")
    @FormUrlEncoded
    fun authenticate(
        @Header("cache-control") cacheControl: String? = "no-cache",
        @Header("content-type") contentType: String? = "application/x-www-form-urlencoded",
        @Field("client_id") clientId: String? = CLIENT_ID,
        @Field("client_secret") clientSecret: String? = CLIENT_SECRET,
        @Field("grant_type") grantType: String? = GRANT_TYPE
    ): Call<ResponseBody>
}
