// Stand-in for the device's camera (a device, which can't be had here), over Robolectric's camera
// shadow: that one opens, previews and focuses, but its takePicture hands the app an empty picture.
// A device's camera gives a JPEG of what is in front of it, at the picture size the app set, taken
// as the sensor is mounted (landscape), through the picture callbacks on the main thread (the
// looper of a camera opened off it). This one gives a plain grey picture. Tests name it in @Config,
// with RegionDecoder: Robolectric's (legacy graphics) BitmapRegionDecoder throws on the null
// options that Android allows in decodeRegion, which the app passes when it crops the picture.
package com.bridabex.subtemp.camera

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapRegionDecoder
import android.graphics.Color
import android.graphics.Rect
import android.hardware.Camera
import android.os.Handler
import android.os.Looper

import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowBitmapRegionDecoder
import org.robolectric.shadows.ShadowCamera

import java.io.ByteArrayOutputStream

@Implements(Camera::class)
class DeviceCamera : ShadowCamera() {

    @RealObject
    private lateinit var camera: Camera

    @Implementation
    override fun takePicture(shutter: Camera.ShutterCallback?, raw: Camera.PictureCallback?, jpeg: Camera.PictureCallback?) {
        val size = camera.parameters.pictureSize
        val picture = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GRAY) }
        val bytes = ByteArrayOutputStream().also { picture.compress(Bitmap.CompressFormat.JPEG, 90, it) }.toByteArray()
        Handler(Looper.getMainLooper()).post {
            shutter?.onShutter()
            jpeg?.onPictureTaken(bytes, camera)
        }
    }
}

@Implements(BitmapRegionDecoder::class)
class RegionDecoder : ShadowBitmapRegionDecoder() {

    @Implementation
    override fun decodeRegion(rect: Rect, options: BitmapFactory.Options?): Bitmap =
        super.decodeRegion(rect, options ?: BitmapFactory.Options())
}
