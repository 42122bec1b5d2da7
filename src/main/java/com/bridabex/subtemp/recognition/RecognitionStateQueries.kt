package com.bridabex.subtemp.recognition

import com.bridabex.subtemp.services.RestClientFactory

import org.notests.rxfeedback.e_2

fun RecognitionState.cancelDownload(): e_2<Long> {
    // Yields downloadId only while a download runs and offline recognition is off.
    return if (isDownloading() && !isOfflineRecognitionEnabled())
        e_2.b(downloadId)
    else
        e_2.a()
}

fun RecognitionState.loadModel(): e_2<Any> {
    // Once imageClassifier is set, this stops yielding.
    return if (hasModelFiles && imageClassifier == null && isOfflineRecognitionEnabled())
        e_2.b(null)
    else
        e_2.a()
}

fun RecognitionState.downloadFiles(): e_2<String> {
    return if (isOfflineRecognitionEnabled() && !hasModelFiles)
        e_2.b(RestClientFactory.imageRecognitionDownloadFile())
    else
        e_2.a()
}

/**
 * Unlike cancelDownload, this ignores whether offline recognition is enabled.
 */
fun RecognitionState.queryProgress(): e_2<Long> {
    return if (isDownloading())
        e_2.b(downloadId)
    else
        e_2.a()
}
