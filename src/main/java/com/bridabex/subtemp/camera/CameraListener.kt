package com.bridabex.subtemp.camera

import java.io.File

/** What CroppedCameraPreview tells the screen that shows it. */
interface CameraListener {
    /** The target in the middle of the preview was tapped. */
    fun onBullseyeClicked()

    /** A picture was taken and cropped to the target; the file holds the cropped image. */
    fun onImageReady(file: File)

    /** The preview could not be started on the view's surface. */
    fun onSetupPreviewError(e: Exception)
}
