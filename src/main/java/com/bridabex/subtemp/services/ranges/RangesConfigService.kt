package com.bridabex.subtemp.services.ranges

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

/**
 * The valid temperature ranges of a store's programs.
 */
interface RangesConfigService {
    @GET("api/stores/{storeNumber}/validRanges")
    fun validRanges(@Path("storeNumber") storeNumber: String): Call<ResponseBody>
}
