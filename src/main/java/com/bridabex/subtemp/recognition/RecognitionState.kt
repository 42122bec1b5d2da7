package com.bridabex.subtemp.recognition

/**
 * The offline image recognition: whether the store uses it, whether its model files are on the
 * device, the model download running (its DownloadManager id), and the model once loaded.
 */
data class RecognitionState(
    val offlineRecognitionEnabled: Boolean = false,
    val hasModelFiles: Boolean = false,
    val downloadId: Long = NO_DOWNLOAD,
    val imageClassifier: ImageClassifier? = null
) {
    fun isDownloading(): Boolean = downloadId != NO_DOWNLOAD

    fun isOfflineRecognitionEnabled(): Boolean = offlineRecognitionEnabled

    companion object {
        const val NO_DOWNLOAD = -1L
    }
}
