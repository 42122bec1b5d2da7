/*
 * Completes a take-picture action: once autofocus ends, it captures a still image to the action's
 * path.
 */
package com.bridabex.subtemp.camera

import android.hardware.Camera

internal class TakePictureAutoFocusCallback(private val action: TakePictureAction) : Camera.AutoFocusCallback {
    override fun onAutoFocus(success: Boolean, camera: Camera?) {
        // The success flag is ignored, so capture still runs when focusing fails.
        action.preview.captureStillImage(action.imagePath)
    }
}
