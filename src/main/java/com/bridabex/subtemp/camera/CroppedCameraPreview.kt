/*
 * Shows a square camera preview under a movable bullseye overlay, and turns each capture into a
 * cropped, scaled, square JPEG. startCamera builds the child views, opens the camera through the
 * application's start/stop manager and sets sizes, flash and focus. reduce folds camera and
 * texture events into cameraState, and reactToState starts the preview once that state reports
 * ready. takePicture runs captureStillImage on a worker thread, which writes and rotates the JPEG,
 * crops it via cropCapturedImage and calculateCropRect, and posts the result through the handler
 * given to startCamera. The bullseye position is a calibration fraction kept in Prefs, written by
 * calibrate and read back by onLayout and calculateCropRect.
 */
package com.bridabex.subtemp.camera

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapRegionDecoder
import android.graphics.ImageFormat
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.hardware.Camera
import android.media.ExifInterface
import android.os.Handler
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.TextureView
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat

import com.bridabex.subtemp.R
import com.bridabex.subtemp.SubWayApplication
import com.bridabex.subtemp.utilities.Prefs
import com.bridabex.subtemp.utilities.ZYLog

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

import java.io.File
import java.io.FileOutputStream
import java.util.Calendar

import kotlin.concurrent.thread
import kotlin.math.min

/**
 * A RelativeLayout that keeps itself square, stacks a TextureView, a bullseye image and a border
 * image, and listens to its own TextureView's surface lifecycle.
 */
class CroppedCameraPreview @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
) : RelativeLayout(context, attrs, defStyle), TextureView.SurfaceTextureListener {

    companion object {
        val TAG: String = CroppedCameraPreview::class.java.simpleName

        /**
         * Size of the bullseye image relative to the view width; with a width of 1000 the overlay
         * is 1923 px square, so it overhangs the view on every side.
         */
        private const val BULLSEYE_RATIO = 1.923f

        /**
         * Share of the bullseye image size taken by the tappable square; 1923 px gives a 320 px
         * square after truncation.
         */
        private const val BULLSEYE_RECT_RATIO = 0.16666666666666666666666666666667f
    }

    /**
     * Holds the open, texture, picture-in-progress flags and the surface texture; changed only
     * through reduce.
     */
    private var cameraState = CameraState()

    private var bullseye: ImageView? = null

    private var roundedBorder: ImageView? = null

    /**
     * Set as soon as the manager hands over an opened camera, and cleared to null when a
     * CameraClosed event is reduced.
     */
    internal var camera: Camera? = null

    var textureView: TextureView? = null
        private set

    /**
     * While true, bullseye taps are ignored and the border carries the calibration touch listener
     * instead.
     */
    private var isCalibrating = false

    var cameraListener: CameraListener? = null

    /**
     * Fires on a finger lift inside getSmallRectBounds. It returns false, but roundedBorder is
     * made clickable by setOnClickListener(null), so the border's own touch handling keeps the
     * gesture and the ACTION_UP still arrives here.
     */
    private val bullseyeTouchListener = object : View.OnTouchListener {
        override fun onTouch(v: View?, event: MotionEvent?): Boolean {
            val r = getSmallRectBounds()
            if (!isCalibrating) {
                if (event!!.action == MotionEvent.ACTION_UP &&
                        event.x <= r.right && event.x >= r.left && event.y >= r.top && event.y <= r.bottom) {
                    cameraListener?.onBullseyeClicked()
                    bullseyeClicksSubject.onNext(Unit)
                }
            }
            return false
        }
    }

    /**
     * Formats ratios as "XxY" strings, used only for logging.
     */
    private fun aspectRatioListToStringList(list: List<AspectRatio>): List<String> {
        val result = ArrayList<String>(list.size)
        for (r in list) {
            result.add("${r.x}x${r.y}")
        }
        return result
    }

    /**
     * Runs off the main thread, from takePicture. The file is named by the current time in
     * milliseconds, so two captures in the same millisecond would share a name. Every outcome
     * except a failed compress posts resetPreview to the handler, because the camera stops its
     * preview after takePicture.
     */
    fun captureStillImage(filePath: String) {
        val c = Calendar.getInstance()

        File(filePath).mkdirs()

        val mPath = "${c.timeInMillis}.jpg"
        val imageFile = File(filePath, mPath)
        // With no camera, nothing is taken and isTakingPicture stays set.
        camera?.let { camera ->
                try {
                    // Stops any running focus sweep before the shutter; only the JPEG callback is
                    // passed.
                    camera.cancelAutoFocus()
                    camera.takePicture(null, null, object : Camera.PictureCallback {
                        override fun onPictureTaken(bytes: ByteArray, camera: Camera?) {
                            try {
                                // The raw bytes are written first so ExifInterface can read the
                                // orientation tag the camera stored.
                                imageFile.writeBytes(bytes)
                                val exif = ExifInterface(imageFile.toString())
                                // Opening this stream truncates the file, so the rotated bitmap
                                // replaces the raw JPEG and the orientation now lives in the
                                // pixels.
                                val fileOutputStream = FileOutputStream(imageFile)
                                var bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                                // EXIF orientation 6 means rotate 90 degrees clockwise, 8 means
                                // 270 and 3 means 180. The value "0" is handled like 6.
                                if (exif.getAttribute(ExifInterface.TAG_ORIENTATION) == "6"){
                                    bitmap = rotate(bitmap, 90)
                                } else if (exif.getAttribute(ExifInterface.TAG_ORIENTATION) == "8"){
                                    bitmap = rotate(bitmap, 270)
                                }else if (exif.getAttribute(ExifInterface.TAG_ORIENTATION) == "3"){
                                    bitmap = rotate(bitmap, 180)
                                }else if (exif.getAttribute(ExifInterface.TAG_ORIENTATION) == "0"){
                                    bitmap = rotate(bitmap, 90)
                                }
                                val compressSuccess = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream)
                                fileOutputStream.close()
                                // Cropping reads the rewritten file and saves a separate
                                // "_cropped" file, so the rotated full image can be deleted right
                                // after.
                                val cropped = cropCapturedImage(imageFile)
                                imageFile.delete()
                                // The flag is cleared and the listener is told only when compress
                                // reported success; a null crop result still resets the preview
                                // but notifies no one.
                                if(compressSuccess){
                                    mainThreadHandler?.post { kotlin.run {
                                        resetPreview()
                                        cameraState.isTakingPicture = false
                                            cropped?.let { cameraListener?.onImageReady(File(it)) } }
                                    }
                                }
                            } catch (e: Exception) {
                                mainThreadHandler?.post { kotlin.run {
                                    resetPreview()} }
                                e.printStackTrace()
                                cameraState.isTakingPicture = false
                            }
                        }
                    })
                } catch (e: Exception) {
                    mainThreadHandler?.post { kotlin.run {
                        resetPreview()} }
                    cameraState.isTakingPicture = false
                    e.printStackTrace()
                }
            }
    }

    /**
     * When false, cropping uses the whole centred square, the bullseye ignores calibration, and
     * tap bounds stay centred.
     */
    var shouldCropToBullseye = true

    init {
        // Layout previews show a placeholder background instead of a live camera.
        if (isInEditMode) {
            setBackgroundResource(R.drawable.background_camera_dev)
        }
    }

    /**
     * Safe to call again: earlier children are removed first, so repeated startCamera calls do not
     * stack views. Child order sets z-order: texture at index 0, bullseye at 1, border at 2 on
     * top, where it receives all touches.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun createTextureView() {
        textureView?.let { this.removeView(it) }
        bullseye?.let { this.removeView(it) }
        roundedBorder?.let { this.removeView(it) }

        textureView = TextureView(context)
        textureView?.surfaceTextureListener = this
        val params = LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        addView(textureView, 0, params)

        bullseye = ImageView(context)
        val bullseye_params = LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        bullseye?.layoutParams = bullseye_params
        bullseye?.scaleType = ImageView.ScaleType.FIT_XY
        bullseye?.setImageResource(R.drawable.camera_overlay_white)
        // Kept hidden until onLayout has placed it with the calibration offsets.
        bullseye?.visibility = View.INVISIBLE
        addView(bullseye, 1, bullseye_params)

        roundedBorder = ImageView(context)
        val border_params = LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        roundedBorder?.setImageResource(R.drawable.camera_border)
        roundedBorder?.setOnClickListener(null)

        addView(roundedBorder, 2, border_params)
        roundedBorder?.setOnTouchListener(bullseyeTouchListener)
    }

    /**
     * Prefers ratios that match the screen and are also supported for pictures; if no preview size
     * matches the screen, falls back to any ratio shared by preview and picture sizes. intersect
     * drops duplicates and keeps the order of the first list, so the caller's first() follows the
     * camera's preview-size order. The result can be empty.
     */
    private fun findCommonRatios(camera: Camera, screenWidth: Int, screenHeight: Int): List<AspectRatio> {
        ZYLog.logNoFormat("$TAG Querying camera params on Thread ID = " + Thread.currentThread().id)

        val previewSizes = camera.parameters.supportedPreviewSizes
        val pictureSizes = camera.parameters.supportedPictureSizes

        ZYLog.logNoFormat("$TAG: chosen preview size ${sizeListToStringList(previewSizes)}")
        ZYLog.logNoFormat("$TAG: chosen preview size ${sizeListToStringList(pictureSizes)}")

        // Height is passed first, matching the order AspectRatio.of receives for camera sizes.
        val screenAspectRatio = AspectRatio.of(screenHeight, screenWidth)

        ZYLog.logNoFormat("$TAG: Screen aspect ratio is ${screenAspectRatio.x}/${screenAspectRatio.y}")

        val commonPreviewAspectRatios = previewSizes
                .map { AspectRatio.of(it) }
                .filter { it == screenAspectRatio }

        val previewAspectRatios = previewSizes.map { AspectRatio.of(it) }
        val pictureAspectRatios = pictureSizes.map { AspectRatio.of(it) }

        ZYLog.logNoFormat("$TAG: native preview ratios ${aspectRatioListToStringList(commonPreviewAspectRatios)}")
        ZYLog.logNoFormat("$TAG: preview ratios ${aspectRatioListToStringList(previewAspectRatios)}")
        ZYLog.logNoFormat("$TAG: capture ratios ${aspectRatioListToStringList(pictureAspectRatios)}")

        val commonAspectRatios = if (commonPreviewAspectRatios.isEmpty()) {
            previewAspectRatios.intersect(pictureAspectRatios).toList()
        } else {
            commonPreviewAspectRatios.intersect(pictureAspectRatios).toList()
        }

        return commonAspectRatios
    }

    private var previewSize: Camera.Size? = null

    /**
     * Starts the preview only when all three conditions hold, so the camera and the texture may
     * become ready in either order.
     */
    private fun reactToState() {
        if (cameraState.isReadyToPreview && camera != null && textureView != null) {
            ZYLog.logNoFormat("$TAG: Starting preview")
            camera?.setPreviewTexture(cameraState.surfaceTexture)
            camera?.startPreview()
            this@CroppedCameraPreview.requestLayout()
        }
    }

    /**
     * Every event updates cameraState and then calls reactToState, so a preview start is tried
     * after each change.
     */
    private fun reduce(event: CameraState.CameraEvent) {
        ZYLog.logNoFormat("$TAG: camera event ${event.javaClass.simpleName}")
        when (event) {
            is CameraState.CameraEvent.CameraOpened -> {
                cameraState.isCameraOpen = true
            }
            is CameraState.CameraEvent.CameraClosed -> {
                cameraState.isCameraOpen = false
                cameraState.isTakingPicture = false
                // Dropping the reference makes later calls such as resetPreview and
                // captureStillImage do nothing.
                camera = null
            }
            is CameraState.CameraEvent.TextureReady -> {
                cameraState.surfaceTexture = event.surfaceTexture
            }
            is CameraState.CameraEvent.TextureDestroyed -> {
                cameraState.surfaceTexture = null
            }
            is CameraState.CameraEvent.StartTakingPicture -> {
                cameraState.isTakingPicture = true
            }
            is CameraState.CameraEvent.StopTakingPicture -> {
                cameraState.isTakingPicture = false
            }
        }
        reactToState()
    }

    /**
     * A texture exception is reported through onSetupPreviewError instead of propagating into the
     * TextureView callback.
     */
    override fun onSurfaceTextureAvailable(surface: SurfaceTexture?, width: Int, height: Int) {
        surface?.let {
            try {
                reduce(CameraState.CameraEvent.TextureReady(it))
            } catch (e: Exception) {
                cameraListener?.onSetupPreviewError(e)
            }
        }
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture?, width: Int, height: Int) {
    }

    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture?): Boolean {
        reduce(CameraState.CameraEvent.TextureDestroyed())
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture?) {
    }

    /**
     * Restarts the preview after a capture. It must run on the thread that posts it, since it
     * calls requestLayout, and any camera exception is logged and swallowed.
     */
    private fun resetPreview(){
        try {
            if (cameraState.isReadyToPreview) {
                ZYLog.logNoFormat("$TAG: Resetting preview...")
                camera?.run {
                    stopPreview()
                    val parameters = this.parameters

                    // Flash mode
                    val supportedFlashModes = parameters.supportedFlashModes
                    supportedFlashModes?.let {
                        val preferredFlashMode = it.firstOrNull { it == Camera.Parameters.FLASH_MODE_AUTO }
                        preferredFlashMode?.let {
                            // Flash is switched off after a capture, but only on cameras that list
                            // FLASH_MODE_AUTO, the same check startCamera uses to turn flash to
                            // auto.
                            parameters.flashMode = Camera.Parameters.FLASH_MODE_OFF
                        }
                    }
                    // Focus mode
                    val supportedFocusModes = parameters.supportedFocusModes
                    supportedFocusModes?.let {
                        val preferredFocusMode = it.firstOrNull { it == Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE }
                        preferredFocusMode?.let {
                            parameters.focusMode = it
                        }
                    }
                    focusMode = parameters.focusMode

                    this.parameters = parameters

                    startPreview()

                    this@CroppedCameraPreview.requestLayout()

                    // Cancels any focus sweep left from the capture so continuous focus can
                    // resume.
                    cancelAutoFocus()
                }
            }
        } catch (e: Exception) {
            ZYLog.logNoFormat("$TAG: Reset camera exception... failed silently")
        }

    }

    private var mainThreadHandler: Handler? = null

    /**
     * Creates the views before the permission check, so without CAMERA permission the view shows
     * an empty texture and returns silently. The handler is saved for posting capture results and
     * for closing the camera later.
     */
    fun startCamera(screenWidth: Int, screenHeight: Int, handler: Handler) {
        ZYLog.logNoFormat("$TAG: Starting camera")
        createTextureView()

        mainThreadHandler = handler

        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            return
        }
        SubWayApplication.cameraStartStopManager.openCamera(handler, { openedCamera ->
            camera = openedCamera
            try {
                // If no ratio is shared by preview and picture sizes, first() throws. The catch
                // reports the error to the listener, CameraOpened is never reduced, and the preview never starts.
                val chosenRatio = findCommonRatios(openedCamera, screenWidth, screenHeight).first()

                val previewSizes = openedCamera.parameters.supportedPreviewSizes

                // Sorted by area, largest first, so find picks the largest preview size with the
                // chosen ratio. If none matches, previewSize stays null, the apply block is
                // skipped and no CameraOpened event or error follows.
                val filteredSortedPreviewSizes = previewSizes.sortedByDescending { it.height * it.width }
                previewSize = filteredSortedPreviewSizes.find { AspectRatio.of(it) == chosenRatio }

                ZYLog.logNoFormat("$TAG: chosen preview size ${previewSize?.width}x${previewSize?.height}")

                previewSize?.apply {
                    val parameters = openedCamera.parameters ?: return@apply

                    val pictureSizes = parameters.supportedPictureSizes

                    // Sorted largest first, so findLast picks the smallest matching size wider
                    // than 256 px. For 4:3 sizes 4000x3000, 1600x1200, 320x240 and 160x120 it
                    // picks 320x240, falling back to 160x120 only if nothing wider matches.
                    val filteredSortedPictureSizes = pictureSizes.sortedByDescending { it.height * it.width }
                    val chosenPictureSize = filteredSortedPictureSizes.findLast {
                        AspectRatio.of(it) == chosenRatio && it.width > 256
                    }
                            ?:
                            parameters.supportedPictureSizes.sortedByDescending { it.height * it.width }.findLast { AspectRatio.of(it) == chosenRatio }

                    // Inside apply, width and height belong to previewSize, not the picture size.
                    ZYLog.logNoFormat("$TAG: chosen picture size ${width}x${height}")
                    parameters.setPreviewSize(width, height)
                    chosenPictureSize?.let { parameters.setPictureSize(it.width, it.height) }
                    parameters.setPictureFormat(ImageFormat.JPEG)
                    parameters.jpegQuality = 100

                    // Flash mode
                    val supportedFlashModes = parameters.supportedFlashModes
                    supportedFlashModes?.let {
                        val preferredFlashMode = it.firstOrNull { it == Camera.Parameters.FLASH_MODE_AUTO }
                        preferredFlashMode?.let {
                            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO)
                        }
                    }
                    // Focus mode
                    val supportedFocusModes = parameters.supportedFocusModes
                    supportedFocusModes?.let {
                        val preferredFocusMode = it.firstOrNull { it == Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE }
                        preferredFocusMode?.let {
                            parameters.setFocusMode(it)
                        }
                    }
                    focusMode = parameters.focusMode

                    // Zoom is reset to 0 so each session starts unzoomed.
                    if (parameters.isZoomSupported) {
                        parameters.setZoom(0)
                    }

                    openedCamera.parameters = parameters

                    // Done with setting up init parameters.
                    reduce(CameraState.CameraEvent.CameraOpened())
                }
            } catch (e: Exception) {
                e.printStackTrace()
                cameraListener?.onSetupPreviewError(e)
            }
        }, { })
    }

    /**
     * Formats camera sizes as "WxH" strings for logging.
     */
    private fun sizeListToStringList(resolutions: List<Camera.Size>): List<String> {
        val result = ArrayList<String>(resolutions.size)
        for (r in resolutions) {
            result.add("${r.width}x${r.height}")
        }
        return result
    }

    private var focusMode: String = Camera.Parameters.FOCUS_MODE_AUTO

    /**
     * Maps the bullseye to a square crop rectangle in image pixels. The centre is 0.5 plus the
     * stored calibration, and the side is a fraction of the image's short side. With
     * shouldCropToBullseye, that fraction runs from the resource value at buffer index 0 up to 1
     * at index 1. Throws IllegalStateException for any orientation other than 0, 90, 180 or 270,
     * or when the image shape does not suit that orientation.
     */
    fun calculateCropRect(viewPort: Rect, orientation: Int): Rect {
        val width = viewPort.width()
        val height = viewPort.height()

        // Parsed from a string resource; a non-numeric value throws NumberFormatException.
        val croppedHorizontalPortion =
                context.getString(R.string.home_cross_to_preview_window_ratio).toFloat()

        val calibrationX = Prefs.getCalibrationX(context)
        val calibrationY = Prefs.getCalibrationY(context)


        var middleY = calibrationY + 0.5f
        var middleX = calibrationX + 0.5f
        var ratio = croppedHorizontalPortion
        if (shouldCropToBullseye) {
            val index = Prefs.getImageBufferZoneIndex(context)
            ratio = croppedHorizontalPortion + index * (1 - croppedHorizontalPortion)
        } else {
            ratio = 1f
            middleX = 0.5f
            middleY = 0.5f
        }

        // Clamps the centre so the square stays inside the unit range. With ratio 0.5 and
        // calibrationX 0.34, middleX would be 0.84, which is above 0.75 and so becomes 0.75.
        if (middleX < ratio / 2) {
            middleX = ratio / 2
        } else if (middleX > (1 - ratio / 2)) {
            middleX = 1 - ratio / 2
        }

        if (middleY < ratio / 2) {
            middleY = ratio / 2
        } else if (middleY > (1 - ratio / 2)) {
            middleY = 1 - ratio / 2
        }

        var left: Int
        var top: Int
        var right: Int
        var bottom: Int

        when (orientation % 360) {

            0 -> {

                // Make sure width is the normal dimension
                if (height > width) {
                    // Portrait image, measured within the bottom width-by-width square. Width
                    // 3000, height 4000, centre 0.5, ratio 0.5 gives left 750, right 2250, top
                    // 1750, bottom 3250: a 1500 px square.
                    left = ((middleX - ratio / 2) * width).toInt()
                    bottom = height - ((1 - middleY - ratio / 2) * width).toInt()
                    right = width - ((1 - middleX - ratio / 2) * width).toInt()
                    top = height - width + ((middleY - ratio / 2) * width).toInt()
                } else {
                    throw IllegalStateException("Bad Calculation of rotation")
                }
            }

            90 -> {

                // Make sure height is the normal dimension
                if (width > height) {
                    // Landscape image, measured within the rightmost height-by-height square, with
                    // the x and y roles swapped and mirrored for the 90 degree turn.
                    bottom = height - ((middleX - ratio / 2) * height).toInt()
                    right = width - ((1 - middleY - ratio / 2) * height).toInt()
                    left = width - height + ((middleY - ratio / 2) * height).toInt()
                    top = ((1 - middleX - ratio / 2) * height).toInt()
                } else {
                    throw IllegalStateException("Bad Calculation of rotation")
                }
            }

            180 -> {

                // Make sure the width is the normal dimension
                if (height > width) {
                    // Portrait image, measured within the top width-by-width square and mirrored
                    // on both axes.
                    right = width - ((middleX - ratio / 2) * width).toInt()
                    bottom = width - ((middleY - ratio / 2) * width).toInt()
                    left = ((1 - middleX - ratio / 2) * width).toInt()
                    top = ((1 - middleY - ratio / 2) * width).toInt()
                } else {
                    throw IllegalStateException("Bad Calculation of rotation")
                }
            }

            270 -> {

                // Make sure the height is the normal dimension
                if (width > height) {
                    // Landscape image, measured within the leftmost height-by-height square.
                    top = ((middleX - ratio / 2) * height).toInt()
                    left = ((1 - middleY - ratio / 2) * height).toInt()
                    bottom = height - ((1 - middleX - ratio / 2) * height).toInt()
                    right = height - ((middleY - ratio / 2) * height).toInt()
                } else {
                    throw IllegalStateException("Bad Calculation of rotation")
                }
            }

            else -> throw IllegalStateException("Bad orientation")
        }

        // Shifts the rectangle from viewport-relative to absolute coordinates; cropCapturedImage
        // passes a viewport at the origin.
        left += viewPort.left
        right += viewPort.left
        top += viewPort.top
        bottom += viewPort.top
        return Rect(left, top, right, bottom)
    }

    interface OnCalibrationDoneListener {
        fun onCalibrationDone()
    }

    /**
     * Pixel offsets of the bullseye centre from the view centre. onLayout recomputes them as view
     * width times the calibration stored in Prefs.
     */
    private var bullseyeHorizontalOffset = 0
    private var bullseyeVerticalOffset = 0
    private var bullseyeRectWidth = 0
    /**
     * Largest offset that keeps the tappable square inside the view; both axes use it because the
     * view is square.
     */
    private var maxBullseyeHorizontalOffset = 0

    /**
     * Swaps the border's touch listener for one that moves the bullseye to the next tap, saves the
     * result and restores normal mode. A second call while calibrating does nothing.
     */
    @SuppressLint("ClickableViewAccessibility")
    fun calibrate(listener: OnCalibrationDoneListener?) {

        if (!isCalibrating) {
            isCalibrating = true
            bullseye?.setImageResource(R.drawable.camera_overlay_red)


            // Update bullseye location

            roundedBorder?.setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                    event?.let {
                        if (it.action == MotionEvent.ACTION_UP) {
                            // Tap position relative to the view centre, clamped on both axes by
                            // the horizontal maximum. Width 1000 and max 340: a tap at (950, 100)
                            // gives offsets 450 and -400, clamped to 340 and -340.
                            bullseyeHorizontalOffset = it.x.toInt() - width / 2
                            bullseyeVerticalOffset = it.y.toInt() - height / 2

                            if (bullseyeHorizontalOffset > maxBullseyeHorizontalOffset) {
                                bullseyeHorizontalOffset = maxBullseyeHorizontalOffset
                            }
                            if (bullseyeHorizontalOffset < (-maxBullseyeHorizontalOffset)) {
                                bullseyeHorizontalOffset = -maxBullseyeHorizontalOffset
                            }
                            if (bullseyeVerticalOffset > maxBullseyeHorizontalOffset) {
                                bullseyeVerticalOffset = maxBullseyeHorizontalOffset
                            }
                            if (bullseyeVerticalOffset < -(maxBullseyeHorizontalOffset)) {
                                bullseyeVerticalOffset = -maxBullseyeHorizontalOffset
                            }

                            this@CroppedCameraPreview.requestLayout()

                            // Both axes are divided by the width, which works because onMeasure
                            // keeps the view square; the result is the fraction calculateCropRect
                            // adds to 0.5.
                            var calibrationX = bullseyeHorizontalOffset.toFloat() / width
                            var calibrationY = bullseyeVerticalOffset.toFloat() / width

                            // The fractions are also clamped to ±0.34; for width 1000 the pixel
                            // clamp above already gives exactly 0.34.
                            if (calibrationY > 0.34f) {
                                calibrationY = 0.34f
                            }

                            if (calibrationY < -0.34f) {
                                calibrationY = -0.34f
                            }

                            if (calibrationX > 0.34f) {
                                calibrationX = 0.34f
                            }

                            if (calibrationX < -0.34f) {
                                calibrationX = -0.34f
                            }

                            Prefs.setCalibrationX(context, calibrationX)
                            Prefs.setCalibrationY(context, calibrationY)

                            stopCalibration()
                            listener?.onCalibrationDone()
                        }
                        // Every event is consumed during calibration, so taps cannot pass to the
                        // normal bullseye listener.
                        return true
                    }
                    return true
                }
            })
        }
    }

    private val bullseyeClicksSubject: PublishSubject<Unit> = PublishSubject.create()
    /**
     * Exposed only as an Observable, so callers can listen for bullseye taps but cannot emit them.
     */
    val bullseyeClicks: Observable<Unit> = bullseyeClicksSubject

    /**
     * Lays the texture out with its top edge moved upward so the full-width preview aligns to the
     * view bottom. A 1920x1080 preview in a 1080 px view gives requiredHeight 1920 and offsetY
     * -840. The bullseye is then centred, overhanging the view, and shifted by the calibration.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        previewSize?.let { size ->
            val previewSizeRatio = size.height.toFloat() / size.width.toFloat()
            val requiredHeight = (width / previewSizeRatio).toInt()
            val offsetY = height - requiredHeight

            textureView?.layout(0, offsetY, width, height)
        }

        val bullseyeSize = (width * BULLSEYE_RATIO).toInt()
        // For width 1000 the bullseye is 1923 px, so offset 461 pulls it left and up to centre it.
        val offset = ((bullseyeSize - width) / 2).toInt()
        bullseyeHorizontalOffset = (width * Prefs.getCalibrationX(context)).toInt()
        bullseyeVerticalOffset = (width * Prefs.getCalibrationY(context)).toInt()

        if (shouldCropToBullseye) {
            bullseye?.layout(-offset + bullseyeHorizontalOffset, -offset + bullseyeVerticalOffset,
                    -offset + bullseyeHorizontalOffset + bullseyeSize, -offset + bullseyeVerticalOffset + bullseyeSize)
        } else {
            bullseye?.layout(-offset, -offset,
                    -offset + bullseyeSize, -offset + bullseyeSize)
        }
        bullseyeRectWidth = (bullseyeSize * BULLSEYE_RECT_RATIO).toInt()

        // Width 1000 and rect width 320 give a maximum offset of 340, the clamp calibrate uses.
        maxBullseyeHorizontalOffset = width / 2 - bullseyeRectWidth / 2

        bullseye?.visibility = View.VISIBLE
    }

    /**
     * Measures with the smaller of the two specs on both axes, then forces the smaller measured
     * side, so the view is always square.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val minSize = if (View.MeasureSpec.getSize(widthMeasureSpec) <= View.MeasureSpec.getSize(heightMeasureSpec)) widthMeasureSpec else heightMeasureSpec
        super.onMeasure(minSize, minSize)
        val measuredSize = min(measuredWidth, measuredHeight)
        setMeasuredDimension(measuredSize, measuredSize)
    }

    /**
     * Ends calibration and restores the white overlay and normal bullseye tap handling; calibrate
     * also calls it after a tap.
     */
    fun stopCalibration() {
        isCalibrating = false
        bullseye?.setImageResource(R.drawable.camera_overlay_white)
        roundedBorder?.setOnTouchListener(bullseyeTouchListener)
    }

    fun changeColorCameraContainers(color: Int) {
        roundedBorder?.setColorFilter(color)
        roundedBorder?.invalidate()
    }

    /**
     * Decodes only the crop region, scales it to a square whose side is the JPEG resolution from
     * Prefs, applies the EXIF rotation, and saves it beside the source with "_cropped" inserted
     * before ".jpg". Returns null if anything throws, including an unsupported orientation from
     * calculateCropRect.
     */
    fun cropCapturedImage(imageFile: File): String? {
        ZYLog.logNoFormat("$TAG: cropping image")
        try {
            // Decode image bounds.
            val bitmapRegionDecoder = BitmapRegionDecoder.newInstance(
                    imageFile.absolutePath, true)
            val exif = ExifInterface(imageFile.absolutePath)
            val orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1)
            val width = bitmapRegionDecoder!!.width
            val height = bitmapRegionDecoder.height
            val viewPort = Rect(0, 0, width, height)

            val rotationDegree = when (orientation) {
                ExifInterface.ORIENTATION_NORMAL -> 0
                ExifInterface.ORIENTATION_ROTATE_90 -> 90
                ExifInterface.ORIENTATION_ROTATE_180 -> 180
                ExifInterface.ORIENTATION_ROTATE_270 -> 270
                else -> orientation
            }

            // Crop rectangle and decode new region.
            val rect = calculateCropRect(viewPort, rotationDegree)

            val bitmap = bitmapRegionDecoder.decodeRegion(rect, null)

            // Save the bitmap to new path.
            val imagePath = imageFile.absolutePath.replace(".jpg", "_cropped.jpg")
            val imageFileStream = FileOutputStream(imagePath)
            val newWidth = Prefs.getJpegImageResolution(context)
            val newHeight = newWidth
            val matrix = Matrix()
            // Scale factors differ per axis whenever the crop is not square. A 1500 px crop with
            // resolution 512 scales by 512/1500 on each axis.
            matrix.postScale(newWidth / bitmap.width.toFloat(), newHeight / bitmap.height.toFloat())
            matrix.postRotate(rotationDegree.toFloat())
            val scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, Prefs.getJpegImageCompressionQuality(context), imageFileStream)
            scaledBitmap.recycle()
            bitmap.recycle()
            bitmapRegionDecoder.recycle()
            imageFileStream.close()
            return imagePath
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Tappable square of side bullseyeRectWidth around the bullseye centre. Width 1000, zero
     * offsets and rect width 320 give (340, 340, 660, 660).
     */
    fun getSmallRectBounds(): Rect{
        var centerWidth = width / 2
        var centerHeight = height / 2

        if (shouldCropToBullseye) {
            centerWidth += bullseyeHorizontalOffset
            centerHeight += bullseyeVerticalOffset
        }

        val leftPixels = centerWidth - bullseyeRectWidth / 2
        val rightPixels = centerWidth + bullseyeRectWidth / 2
        val topPixels = centerHeight - bullseyeRectWidth / 2
        val bottomPixels = centerHeight + bullseyeRectWidth / 2
        return Rect(leftPixels, topPixels, rightPixels, bottomPixels)
    }

    /**
     * Stops the preview and releases the texture only while open, then closes through the manager.
     * The camera reference is cleared by the CameraClosed callback, not here. If startCamera never
     * ran, there is no handler and the close step is skipped.
     */
    fun stopCamera() {
        ZYLog.logNoFormat("$TAG: Trying to close camera...")
        try {
            if (cameraState.isCameraOpen) {
                camera?.stopPreview()
                textureView?.surfaceTexture?.release()
            }
            mainThreadHandler?.let {
                SubWayApplication.cameraStartStopManager.closeCamera(it, { reduce(CameraState.CameraEvent.CameraClosed()) }, { })
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ZYLog.logNoFormat("$TAG: exception while closing the camera ${e.message}")
        }
    }

    /**
     * Returns a new bitmap; the source is not recycled here.
     */
    fun rotate(bitmap : Bitmap, degree : Int) : Bitmap {
        val w = bitmap.width
        val h = bitmap.height
        val mtx = Matrix()
        mtx.setRotate(degree.toFloat())
        return Bitmap.createBitmap(bitmap, 0, 0, w, h, mtx, true)
    }

    /**
     * Ignores the call while a capture is in progress. The flag is set through reduce before the
     * worker thread starts, so a second tap arriving later on the same thread is rejected.
     */
    fun takePicture(imagePath: String) {
        ZYLog.log("Taking picture")
        if (cameraState.isTakingPicture) {
            return
        }
        reduce(CameraState.CameraEvent.StartTakingPicture())

        thread {
            captureStillImage(imagePath)
        }
    }
}
