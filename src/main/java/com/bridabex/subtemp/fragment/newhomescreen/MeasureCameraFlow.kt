package com.bridabex.subtemp.fragment.newhomescreen

import java.io.File

/**
 * Measuring through the camera: the preview runs while the screen is shown; a tap on its target
 * takes a picture of what is measured, cropped to the target.
 */
class MeasureCameraFlow {

    /** Where the camera measure runs: the home screen. */
    enum class Mode {
        Home
    }

    data class State(
        val mode: Mode,
        val isShown: Boolean = false,
        val isTakingPicture: Boolean = false,
        val picture: File? = null,
        val previewError: String? = null
    )

    sealed class Event {
        object Shown : Event()
        object Hidden : Event()
        object BullseyeClicked : Event()
        data class PictureReady(val file: File) : Event()
        data class PreviewFailed(val error: Exception) : Event()
    }

    companion object {
        fun initialState(mode: Mode) = State(mode)

        fun reduce(state: State, event: Event): State = when (event) {
            Event.Shown -> state.copy(isShown = true, previewError = null)
            Event.Hidden -> state.copy(isShown = false, isTakingPicture = false)
            // One picture at a time, and only while the preview runs.
            Event.BullseyeClicked ->
                if (state.isShown && !state.isTakingPicture) state.copy(isTakingPicture = true) else state
            is Event.PictureReady -> state.copy(isTakingPicture = false, picture = event.file)
            is Event.PreviewFailed -> state.copy(isTakingPicture = false, previewError = event.error.message ?: "")
        }
    }
}
