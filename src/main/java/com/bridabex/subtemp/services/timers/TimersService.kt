package com.bridabex.subtemp.services.timers

import com.bridabex.subtemp.services.scheduled.requestbody.timers.event.TimerEvent
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * Schedules a timer event for a store on the server.
 */
interface TimersService {
    @POST("api/stores/{storeNumber}/timers")
    fun timer(@Path("storeNumber") storeNumber: String, @Body timerEvent: TimerEvent): Call<ResponseBody>
}
