package com.bridabex.subtemp.services

import com.bridabex.subtemp.SubWayApplication
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.IOException

/**
 * Downloads files into the app's files, under the last segment of their URL.
 */
object FileRepository {

    private val httpClient by lazy { OkHttpClient.Builder().addInterceptor(ConnectivityInterceptor()).build() }

    /**
     * Emits the saved file, or the error when the download failed; runs on the IO scheduler.
     */
    @JvmStatic
    fun loadFile(url: String): Single<File> = Single.fromCallable {
        httpClient.newCall(Request.Builder().url(url).get().build()).execute().use { response ->
            if (!response.isSuccessful) throw IOException("Download of $url failed: ${response.code}")
            val name = url.substringAfterLast('/').substringBefore('?')
            val file = File(SubWayApplication.getAppContext().filesDir, name)
            file.outputStream().use { out -> response.body!!.byteStream().copyTo(out) }
            file
        }
    }.subscribeOn(Schedulers.io())
}
