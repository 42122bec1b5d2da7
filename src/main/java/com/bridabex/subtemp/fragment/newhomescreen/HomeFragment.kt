package com.bridabex.subtemp.fragment.newhomescreen

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.bridabex.subtemp.R
import com.bridabex.subtemp.fragment.newhomescreen.MeasureCameraFlow.Event
import com.bridabex.subtemp.fragment.newhomescreen.MeasureCameraFlow.State

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject

import org.notests.rxfeedback.Observables
import org.notests.rxfeedback.Optional
import org.notests.rxfeedback.react
import org.notests.rxfeedback.system

import java.io.File

/**
 * The home screen running the camera measure in one of its modes: the preview's target takes a
 * picture, and the screen tells what the camera is doing.
 */
class HomeFragment : com.bridabex.subtemp.fragment.homescreen.HomeFragment() {

    val mode: MeasureCameraFlow.Mode
        get() = MeasureCameraFlow.Mode.valueOf(requireArguments().getString(ARG_MODE)!!)

    private val events = PublishSubject.create<Event>()

    private var system: Disposable? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val status = view.findViewById<TextView>(R.id.cameraStatus)
        system = Observables.system(
            MeasureCameraFlow.initialState(mode),
            MeasureCameraFlow::reduce,
            AndroidSchedulers.mainThread(),
            listOf(
                { _ -> events },
                react<State, File, Event>(
                    query = { if (it.isTakingPicture) Optional.Some(picturesDirectory) else Optional.None() },
                    effects = { directory ->
                        cameraPreview.takePicture(directory.absolutePath)
                        Observable.empty()
                    }
                )
            )
        ).subscribe { state -> status.text = statusText(state) }
    }

    override fun onDestroyView() {
        system?.dispose()
        system = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        events.onNext(Event.Shown)
    }

    override fun onPause() {
        events.onNext(Event.Hidden)
        super.onPause()
    }

    override fun onBullseyeClicked() {
        events.onNext(Event.BullseyeClicked)
    }

    override fun onImageReady(file: File) {
        events.onNext(Event.PictureReady(file))
    }

    override fun onSetupPreviewError(e: Exception) {
        events.onNext(Event.PreviewFailed(e))
    }

    private fun statusText(state: State): String = when {
        state.previewError != null -> getString(R.string.camera_preview_failed)
        state.isTakingPicture -> getString(R.string.camera_taking_picture)
        state.picture != null -> getString(R.string.camera_picture_taken)
        else -> getString(R.string.camera_tap_target)
    }

    companion object {
        private const val ARG_MODE = "mode"

        fun newInstance(mode: MeasureCameraFlow.Mode): HomeFragment =
            HomeFragment().apply {
                arguments = Bundle().apply { putString(ARG_MODE, mode.name) }
            }
    }
}
