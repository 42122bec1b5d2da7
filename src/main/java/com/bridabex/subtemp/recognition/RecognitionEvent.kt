package com.bridabex.subtemp.recognition

sealed class RecognitionEvent {
    /** The store's settings turn offline recognition on or off. */
    data class EnableOrDisableOfflineRecognition(val enabled: Boolean) : RecognitionEvent()

    data class DownloadStarted(val downloadId: Long) : RecognitionEvent()

    /** The download ended; the model files are on the device when it succeeded. */
    data class DownloadFinished(val success: Boolean) : RecognitionEvent()

    object DownloadCanceled : RecognitionEvent()

    data class ModelLoaded(val imageClassifier: ImageClassifier) : RecognitionEvent()

    data class Failed(val error: Throwable) : RecognitionEvent()
}
