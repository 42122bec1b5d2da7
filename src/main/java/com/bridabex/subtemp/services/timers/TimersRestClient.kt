/*
 * Builds Retrofit calls that post a timer event for a store through TimersService, with a
 * GoServiceResponseConverter handed to the RestServiceClient base.
 */
package com.bridabex.subtemp.services.timers

import com.bridabex.subtemp.services.base.RestServiceClient
import com.bridabex.subtemp.services.common.GoServiceResponseConverter
import com.bridabex.subtemp.services.scheduled.requestbody.timers.event.TimerEvent
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Retrofit

class TimersRestClient(retrofit: Retrofit) : RestServiceClient(GoServiceResponseConverter(), retrofit) {

    fun getTimerCall(storeNumber: String, timerEvent: TimerEvent): Call<ResponseBody> {
        // A new service proxy is made from the base client's retrofit on each call, and the Call
        // is returned unexecuted, so the caller must execute or enqueue it.
        return retrofit.create(TimersService::class.java).timer(storeNumber, timerEvent)
    }
}
