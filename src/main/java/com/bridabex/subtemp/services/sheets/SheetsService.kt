package com.bridabex.subtemp.services.sheets

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Configuration sheets ("live" or another mode): one file by key, or a query over the files'
 * metadata. Empty query values match everything.
 */
interface SheetsService {
    /**
     * The key comes already URL-encoded from the caller.
     */
    @GET("api/sheets/{mode}/files/{key}")
    fun getFileWithKey(
        @Path("mode") mode: String,
        @Path(value = "key", encoded = true) key: String
    ): Call<ResponseBody>

    @GET("api/sheets/{mode}/files")
    fun queryFiles(
        @Path("mode") mode: String,
        @Query("key") key: String,
        @Query("type") type: String,
        @Query("name") name: String,
        @Query("fileName") fileName: String
    ): Call<ResponseBody>
}
