package com.bridabex.subtemp.settings.notifications.util

import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Hands a notification service reply to its handler as the text the handler parses: the body of a
 * successful reply, or the error body (or a NotificationServiceError made from the failure when
 * the server can't be reached). The handler gets it on the main thread, since the handlers change
 * the screens; the reply may come on the network thread.
 */
class NotificationRulesCallback(
    private val handler: NotificationRulesServiceHandler<*>
) : Callback<okhttp3.ResponseBody> {

    private fun hand(response: String?, errorResponse: String?) {
        Handler(Looper.getMainLooper()).post { handler.callback(response, errorResponse) }
    }

    override fun onResponse(call: Call<okhttp3.ResponseBody>, response: Response<okhttp3.ResponseBody>) {
        if (response.isSuccessful) {
            hand(response.body()?.string(), null)
        } else {
            hand(null, response.errorBody()?.string())
        }
    }

    override fun onFailure(call: Call<okhttp3.ResponseBody>, t: Throwable) {
        hand(null, Gson().toJson(NotificationServiceError(-1, t.message)))
    }
}
