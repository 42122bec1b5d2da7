/*
 * Downloads a model archive with a token from the auth endpoint. authenticate() sends the token
 * request through the inherited RestServiceClient machinery, with this package's converter parsing
 * the body. downloadModelFile() builds on it: it converts the parsed result into an AccessToken,
 * then maps that into a DownloadManager request carrying the token. The caller's callback receives
 * the mapped result.
 */
package com.bridabex.subtemp.services.imagerecognition

import android.app.DownloadManager
import android.net.Uri

import com.bridabex.subtemp.recognition.ImageRecognitionManager
import com.bridabex.subtemp.services.base.RequestError
import com.bridabex.subtemp.services.base.RestServiceClient
import com.bridabex.subtemp.services.base.Result
import com.bridabex.subtemp.services.base.ServiceResponse
import com.bridabex.subtemp.services.base.convert
import com.bridabex.subtemp.services.imagerecognition.responsebody.AccessToken

import retrofit2.Retrofit

class ImageRecognitionServicesClient(retrofit: Retrofit) : RestServiceClient(
    ImageRecognitionServiceResponseConverter(),
    retrofit
) {
    fun authenticate(callback: (ServiceResponse) -> Unit) {
        // The defaults on the interface method supply the headers and client credentials, so no
        // arguments are passed.
        val call = retrofit.create(ImageRecognitionService::class.java).authenticate()
        requestAsync(call, callback)
    }

    fun downloadModelFile(
        uri: Uri,
        downloadManager: DownloadManager,
        title: String,
        callback: (Result<Long, RequestError>) -> Unit
    ) {
        // The download is built inside the authentication callback because its authorization
        // header needs the token returned there.
        authenticate { response ->
            callback(response.result.convert(AccessToken::class.java).map {
                // The download is allowed over mobile data or Wi-Fi, including when roaming. It is
                // saved as zy_model.zip under zy_model/download in the app's external files
                // directory. The authorization value is the token type, a space, then the access
                // token.
                val downloadRequestId = downloadManager.enqueue(
                    DownloadManager.Request(uri).setAllowedNetworkTypes(
                        DownloadManager.Request.NETWORK_MOBILE or DownloadManager.Request.NETWORK_WIFI
                    ).addRequestHeader("cache-control", "no-cache").addRequestHeader(
                        "application-type", "multipart/form-data; boundary=----WebKitFormBoundary7MA4YWxkTrZu0gW"
                    ).addRequestHeader(
                        "authorization", "${it.tokenType} ${it.accessToken}"
                    ).setAllowedOverRoaming(
                        true
                    ).setTitle(title).setDescription("Downloading recognition files")
                        .setDestinationInExternalFilesDir(
                            ImageRecognitionManager.appContext,
                            "/zy_model/download",
                            "zy_model.zip"
                        )
                )
                // The enqueue id becomes the success value so the caller can track or query the
                // download.
                downloadRequestId
            })
        }
    }
}
