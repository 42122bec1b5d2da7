/*
 * Queries on RecognitionState: each returns Some with what its effect needs when its condition on
 * the state holds, and None otherwise.
 */
package com.bridabex.subtemp.recognition

import com.bridabex.subtemp.services.RestClientFactory

import org.notests.rxfeedback.Optional

fun RecognitionState.cancelDownload(): Optional<Long> {
    // Cancels only a download that is still running after offline recognition has been turned off.
    return if (isDownloading() && !isOfflineRecognitionEnabled())
        Optional.Some(downloadId)
    else
        Optional.None()
}

fun RecognitionState.loadModel(): Optional<Any?> {
    return if (hasModelFiles && imageClassifier == null && isOfflineRecognitionEnabled())
        // The null payload carries nothing; Some only signals that a model load is due.
        Optional.Some(null)
    else
        Optional.None()
}

fun RecognitionState.downloadFiles(): Optional<String> {
    return if (isOfflineRecognitionEnabled() && !hasModelFiles)
        Optional.Some(RestClientFactory.imageRecognitionDownloadFile())
    else
        Optional.None()
}

fun RecognitionState.queryProgress(): Optional<Long> {
    return if (isDownloading())
        Optional.Some(downloadId)
    else
        Optional.None()
}
