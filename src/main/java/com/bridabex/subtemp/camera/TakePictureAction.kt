/*
 * Autofocuses the preview's camera, and a callback then captures the picture; nothing happens
 * without a camera.
 */
package com.bridabex.subtemp.camera

internal class TakePictureAction(
        val preview: CroppedCameraPreview,
        val imagePath: String
) : () -> Unit {

    override fun invoke() {
            preview.camera?.autoFocus(TakePictureAutoFocusCallback(this))
    }
}
