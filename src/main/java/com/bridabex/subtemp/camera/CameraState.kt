package com.bridabex.subtemp.camera

import android.graphics.SurfaceTexture

/**
 * The camera preview's state: the camera open, the surface to draw on, and a picture being taken.
 */
class CameraState {

    var isCameraOpen = false

    var surfaceTexture: SurfaceTexture? = null

    var isTakingPicture = false

    /** The preview can run once the camera is open on a surface and no picture is being taken. */
    val isReadyToPreview: Boolean
        get() = isCameraOpen && surfaceTexture != null && !isTakingPicture

    sealed class CameraEvent {
        class CameraOpened : CameraEvent()
        class CameraClosed : CameraEvent()
        class TextureReady(val surfaceTexture: SurfaceTexture) : CameraEvent()
        class TextureDestroyed : CameraEvent()
        class StartTakingPicture : CameraEvent()
        class StopTakingPicture : CameraEvent()
    }
}
