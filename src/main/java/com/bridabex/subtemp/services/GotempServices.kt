/*
 * Declares the HTTP calls for phone number registration and verification and for reading, saving
 * and deleting a store's notification rules. Retrofit turns each annotated method into a request
 * relative to its configured base URL. Every call fills the storeKey path segment and sends a
 * BasicAuthentication header. Each method returns an unexecuted Call of the raw ResponseBody, so
 * the caller must run it and parse the body itself.
 */
package com.bridabex.subtemp.services

import com.bridabex.subtemp.settings.notifications.model.NotificationRule
import com.bridabex.subtemp.settings.notifications.model.requestbody.RegisterPhoneBody
import com.bridabex.subtemp.settings.notifications.model.requestbody.VerifyPhoneBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

/**
 * Retrofit builds the implementation of this interface at runtime from the method annotations.
 */
interface GotempServices {
    /**
     * Phone Number registration header
     */

    // Phone registration
    @POST("stores/{storeKey}/phoneNumberRegistration")
    fun registerPhoneNumber(
        @Path("storeKey") storeID: String,
        @Body phoneData: RegisterPhoneBody,
        @Header("BasicAuthentication") authentication: String
    ): Call<ResponseBody>

    // Send code to backend to verify phone numbers
    @PUT("stores/{storeKey}/phoneNumbersActivation/{id}")
    fun verifyPhoneNumber(
        @Path("storeKey") storeID: String,
        @Path("id") platformUserID: String,
        @Body verificationCode: VerifyPhoneBody,
        @Header("BasicAuthentication") authentication: String
    ): Call<ResponseBody>

    /**
     * Notification Header
     */

    // Get all notification rules of a store
    @GET("v1/stores/{storeKey}/notifications/rules")
    fun getNotificationRules(
        @Header("BasicAuthentication") authentication: String,
        @Path("storeKey") storeID: String
    ): Call<ResponseBody>

    // Send notification rule to backend
    @POST("v1/stores/{storeKey}/notifications/rule")
    fun saveNotification(
        @Header("appInstanceId") appInstanceByte: String?,
        @Header("BasicAuthentication") authentication: String,
        @Path("storeKey") storeID: String,
        @Body rule: NotificationRule
    ): Call<ResponseBody>

    /**
     * The rule id fills the last path segment. Retrofit leaves out the appInstanceId header when
     * its value is null.
     */
    @DELETE("stores/{storeKey}/notifications/rules/{id}")
    fun deleteNotificationRule(
        @Header("appInstanceId") appInstanceByte: String?,
        @Header("BasicAuthentication") authentication: String,
        @Path("storeKey") storeID: String,
        @Path("id") deleteRuleId: String,
    ): Call<ResponseBody>
}
