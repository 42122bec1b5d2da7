package com.bridabex.subtemp.settings.notifications.util

import com.google.gson.Gson
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Hands a notification service reply to its handler as the text the handler parses: the body of a
 * successful reply, or the error body (or a NotificationServiceError made from the failure when
 * the server can't be reached).
 */
class NotificationRulesCallback(
    private val handler: NotificationRulesServiceHandler<*>
) : Callback<okhttp3.ResponseBody> {

    override fun onResponse(call: Call<okhttp3.ResponseBody>, response: Response<okhttp3.ResponseBody>) {
        if (response.isSuccessful) {
            handler.callback(response.body()?.string(), null)
        } else {
            handler.callback(null, response.errorBody()?.string())
        }
    }

    override fun onFailure(call: Call<okhttp3.ResponseBody>, t: Throwable) {
        handler.callback(null, Gson().toJson(NotificationServiceError(-1, t.message)))
    }
}
