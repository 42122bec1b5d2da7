package com.bridabex.subtemp.fragment.newhomescreen

import com.bridabex.subtemp.fragment.pickanitemflow.TempItem

import java.io.File

/**
 * Measuring through the camera: the preview runs while the screen is shown; a tap on its target
 * takes a picture of what is measured, cropped to the target. No classifier recognises the
 * picture, so the user picks the item among the current temp log's, and the probe measures it;
 * then the camera is back.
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
        val previewError: String? = null,
        val pickedItem: TempItem? = null
    ) {
        val isPickingItem: Boolean
            get() = picture != null && pickedItem == null
    }

    sealed class Event {
        object Shown : Event()
        object Hidden : Event()
        object BullseyeClicked : Event()
        data class PictureReady(val file: File) : Event()
        data class PreviewFailed(val error: Exception) : Event()
        data class ItemPicked(val item: TempItem) : Event()
        /** The pick was canceled, or the measurement ended (saved or canceled). */
        object Done : Event()
    }

    companion object {
        fun initialState(mode: Mode) = State(mode)

        fun reduce(state: State, event: Event): State = when (event) {
            Event.Shown -> state.copy(isShown = true, previewError = null)
            Event.Hidden -> state.copy(isShown = false, isTakingPicture = false)
            // One picture at a time, until its item is measured, and only while the preview runs.
            Event.BullseyeClicked ->
                if (state.isShown && !state.isTakingPicture && state.picture == null) state.copy(isTakingPicture = true) else state
            is Event.PictureReady -> state.copy(isTakingPicture = false, picture = event.file)
            is Event.PreviewFailed -> state.copy(isTakingPicture = false, previewError = event.error.message ?: "")
            is Event.ItemPicked -> state.copy(pickedItem = event.item)
            Event.Done -> state.copy(picture = null, pickedItem = null)
        }
    }
}
