package com.bridabex.subtemp.camera

import android.hardware.Camera
import android.os.Handler

import java.util.concurrent.Executors

/**
 * Opens and closes the device's camera, one request at a time and away from the main thread
 * (opening a camera can take long); it keeps the camera it opened until it closes it. Each result
 * is posted to the handler the caller gave.
 */
class CameraStartStopManager {

    private val executor = Executors.newSingleThreadExecutor()

    private var camera: Camera? = null

    fun openCamera(handler: Handler, onOpened: (Camera) -> Unit, onError: (Exception) -> Unit) {
        executor.execute {
            try {
                val opened = camera ?: Camera.open()
                camera = opened
                handler.post { onOpened(opened) }
            } catch (e: Exception) {
                StartCameraErrorHandler(e)
                handler.post { onError(e) }
            }
        }
    }

    fun closeCamera(handler: Handler, onClosed: () -> Unit, onError: (Exception) -> Unit) {
        executor.execute {
            try {
                camera?.release()
                camera = null
                handler.post { onClosed() }
            } catch (e: Exception) {
                StopCameraErrorHandler(e)
                handler.post { onError(e) }
            }
        }
    }
}
