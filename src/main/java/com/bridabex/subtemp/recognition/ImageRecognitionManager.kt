/*
 * Drives the offline model through one RxFeedback loop. Each pushed event goes through reduce to
 * produce a new RecognitionState. When its query on that state yields a value, a feedback starts a
 * download, polls it, cancels it or loads the labels, and feeds the outcome back as another event.
 * The loop is built on the first pushed event, and each new state is published to the state
 * property. Archives are unpacked into an internal directory, and the labels file there marks that
 * a model is present.
 */
package com.bridabex.subtemp.recognition

import android.app.DownloadManager
import android.content.Context
import android.net.Uri

import com.bridabex.subtemp.SubWayApplication
import com.bridabex.subtemp.services.RestClientFactory
import com.bridabex.subtemp.services.base.RequestError
import com.bridabex.subtemp.services.base.Result
import com.bridabex.subtemp.services.imagerecognition.ImageRecognitionServicesClient
import com.bridabex.subtemp.utilities.ZYLog

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.UnicastSubject

import org.notests.rxfeedback.Observables
import org.notests.rxfeedback.react
import org.notests.rxfeedback.system

import retrofit2.Retrofit

import java.io.File
import java.util.concurrent.TimeUnit
import java.util.zip.ZipInputStream

/**
 * Keeps the offline image recognition model of the store: downloads it from the recognition
 * service when the store's settings turn offline recognition on, unpacks and loads it, and
 * cancels a running download when they turn it off. It runs as one feedback system for the whole
 * app, started by the first event pushed to it.
 */
object ImageRecognitionManager {

    /**
     * Resolved on every access through the application, so this object holds no context reference
     * of its own.
     */
    val appContext: Context
        get() = SubWayApplication.getAppContext()

    private const val POLL_SECONDS = 1L

    /**
     * A UnicastSubject allows only one subscriber and buffers events until it has one. The events
     * feedback is that subscriber, so the system must be built only once.
     */
    private val events = UnicastSubject.create<RecognitionEvent>()

    /**
     * Null until the first event; once set, the subscription is not disposed anywhere in this
     * object.
     */
    private var system: Disposable? = null

    /** The system's last state. */
    @Volatile
    var state = RecognitionState()
        private set

    /**
     * Internal storage for the unpacked model; unpack empties and refills it after each successful
     * download.
     */
    private val modelDirectory: File
        get() = File(appContext.filesDir, "zy_model/model")

    /**
     * download deletes any archive at this path before it starts, and a successful poll unpacks
     * from it.
     */
    private val downloadedFile: File
        get() = File(appContext.getExternalFilesDir("/zy_model/download"), "zy_model.zip")

    private val downloadManager: DownloadManager
        get() = appContext.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager

    /**
     * Synchronized so that two early callers cannot both build a system, which would subscribe to
     * the UnicastSubject a second time.
     */
    @Synchronized
    fun pushNewEvent(event: RecognitionEvent) {
        if (system == null) {
            // The initial hasModelFiles comes from a labels file left by an earlier unpack, so a
            // model survives restarts without a new download.
            system = Observables.system(
                RecognitionState(hasModelFiles = File(modelDirectory, LABELS_FILE).exists()),
                ::reduce,
                AndroidSchedulers.mainThread(),
                listOf(
                    { _ -> events },
                    react(RecognitionState::downloadFiles, ::download),
                    react(RecognitionState::queryProgress, ::pollDownload),
                    react(RecognitionState::cancelDownload, ::cancel),
                    react(RecognitionState::loadModel) { load() }
                )
            ).subscribe { state = it }
        }
        // Events pushed before the loop subscribes are buffered by the subject, so even the first
        // event is delivered.
        events.onNext(event)
    }

    /**
     * Runs on the main thread for each event. Disabling drops the loaded classifier, because
     * takeIf yields null when enabled is false, while enabling keeps any loaded one. Finishing,
     * cancelling and failing all reset downloadId to NO_DOWNLOAD, and a finished download records
     * its success in hasModelFiles.
     */
    fun reduce(state: RecognitionState, event: RecognitionEvent): RecognitionState = when (event) {
        is RecognitionEvent.EnableOrDisableOfflineRecognition ->
            state.copy(offlineRecognitionEnabled = event.enabled, imageClassifier = state.imageClassifier.takeIf { event.enabled })
        is RecognitionEvent.DownloadStarted -> state.copy(downloadId = event.downloadId)
        is RecognitionEvent.DownloadFinished ->
            state.copy(downloadId = RecognitionState.NO_DOWNLOAD, hasModelFiles = event.success)
        RecognitionEvent.DownloadCanceled -> state.copy(downloadId = RecognitionState.NO_DOWNLOAD)
        is RecognitionEvent.ModelLoaded -> state.copy(imageClassifier = event.imageClassifier)
        // A failed download or load switches offline recognition off until the settings ask again.
        is RecognitionEvent.Failed -> {
            ZYLog.logNoFormat("ImageRecognitionManager: ${event.error.message}")
            // Clearing downloadId as well means a failure during polling leaves no download marked
            // as running.
            state.copy(offlineRecognitionEnabled = false, downloadId = RecognitionState.NO_DOWNLOAD)
        }
    }

    /**
     * Builds a one-off client on the orders base URL and enqueues the model through
     * DownloadManager. It emits DownloadStarted with the returned id, or Failed carrying the
     * request error's text.
     */
    private fun download(url: String): Observable<RecognitionEvent> = Observable.create { emitter ->
        val client = ImageRecognitionServicesClient(
            Retrofit.Builder().baseUrl(RestClientFactory.ordersBaseUrl()).build()
        )
        // Removes any archive left by an earlier attempt before the new one starts.
        downloadedFile.delete()
        client.downloadModelFile(Uri.parse(url), downloadManager, "Recognition model") { result ->
            emitter.onNext(
                when (result) {
                    is Result.Success<Long> -> RecognitionEvent.DownloadStarted(result.obj)
                    is Result.Failure<RequestError> -> RecognitionEvent.Failed(Exception(result.error.toString()))
                }
            )
        }
    }

    /** Asks DownloadManager about the download each second until it ends. */
    private fun pollDownload(downloadId: Long): Observable<RecognitionEvent> =
        Observable.interval(POLL_SECONDS, TimeUnit.SECONDS, Schedulers.io())
            .map { downloadStatus(downloadId) }
            .filter { it == DownloadManager.STATUS_SUCCESSFUL || it == DownloadManager.STATUS_FAILED }
            .take(1)
            .map<RecognitionEvent> { status ->
                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    // Runs on the io interval thread; an exception while unpacking reaches
                    // onErrorReturn and becomes Failed.
                    unpack(downloadedFile, modelDirectory)
                    RecognitionEvent.DownloadFinished(true)
                } else {
                    // A failed status, or an id DownloadManager no longer finds, yields
                    // DownloadFinished(false), so hasModelFiles becomes false.
                    RecognitionEvent.DownloadFinished(false)
                }
            }
            .onErrorReturn { RecognitionEvent.Failed(it) }

    /**
     * Reads the status column of the download's row, and use closes the cursor. A missing row
     * counts as STATUS_FAILED, which ends polling.
     */
    private fun downloadStatus(downloadId: Long): Int =
        downloadManager.query(DownloadManager.Query().setFilterById(downloadId)).use { cursor ->
            if (cursor.moveToFirst()) cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS))
            else DownloadManager.STATUS_FAILED
        }

    /**
     * Removing the id makes DownloadManager drop the download. DownloadCanceled then lets reduce
     * reset downloadId.
     */
    private fun cancel(downloadId: Long): Observable<RecognitionEvent> = Observable.fromCallable {
        downloadManager.remove(downloadId)
        RecognitionEvent.DownloadCanceled
    }

    private fun load(): Observable<RecognitionEvent> =
        Observable.fromCallable<RecognitionEvent> {
            // Each non-blank line, trimmed, becomes one label. For example, lines "apple", "  "
            // and " pear " give [apple, pear]. A missing file throws, and the error becomes
            // Failed.
            val labels = File(modelDirectory, LABELS_FILE).readLines().map { it.trim() }.filter { it.isNotEmpty() }
            RecognitionEvent.ModelLoaded(ImageClassifier(labels))
        }
            .subscribeOn(Schedulers.io())
            .onErrorReturn { RecognitionEvent.Failed(it) }

    /**
     * Replaces the directory's whole contents with the zip's file entries, then deletes the zip.
     */
    private fun unpack(zip: File, directory: File) {
        directory.deleteRecursively()
        directory.mkdirs()
        // Entries are flattened to their base names, so a/x.txt and b/x.txt both write x.txt, and
        // the later entry overwrites the earlier.
        ZipInputStream(zip.inputStream()).use { input ->
            generateSequence { input.nextEntry }.filter { !it.isDirectory }.forEach { entry ->
                val target = File(directory, File(entry.name).name)
                target.outputStream().use { input.copyTo(it) }
            }
        }
        zip.delete()
    }

    /**
     * The presence of this file in the model directory is what the initial state treats as a model
     * on the device.
     */
    private const val LABELS_FILE = "labels.txt"
}
