package com.bridabex.subtemp.email

import io.reactivex.Single
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.HeaderMap
import retrofit2.http.POST

/** An e-mail the server sends for the app. */
class SendEmailBody(
    val recipients: List<String>,
    val subject: String,
    val message: String,
    val isHtml: Boolean
)

/** The orders host's e-mail service; the headers carry the store's token (SendEmailToServerHeaderProvider). */
interface SendEmailService {
    @POST("api/emails")
    fun sendEmail(@HeaderMap headers: Map<String, String>, @Body email: SendEmailBody): Single<Response<ResponseBody>>
}
