package com.bridabex.subtemp.recognition

import android.content.Context

import com.bridabex.subtemp.SubWayApplication

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * The image recognition's shared state: the events that change how it recognises.
 */
object ImageRecognitionManager {
    val appContext: Context
        get() = SubWayApplication.getAppContext()

    private val events = PublishSubject.create<RecognitionEvent>()

    val recognitionEvents: Observable<RecognitionEvent> = events

    fun pushNewEvent(event: RecognitionEvent) {
        events.onNext(event)
    }
}

sealed class RecognitionEvent {
    data class EnableOrDisableOfflineRecognition(val enabled: Boolean) : RecognitionEvent()
}
