/*
 * Checks ImagePicker's camera path. Asking for the camera must start an image-capture intent
 * carrying an output Uri. Reporting that Uri back as finished must then hand the callback a
 * message whose obj is a list holding just that Uri.
 */
package com.bridabex.subtemp.utilities

import android.net.Uri
import android.provider.MediaStore
import androidx.fragment.app.FragmentActivity
import com.bridabex.subtemp.reportview.forgetFileProviderRoots
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ImagePickerTest {

    @Test
    fun aPhotoTakenWithTheCameraIsHandedToTheCaller() {
        forgetFileProviderRoots()
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val picker = ImagePicker.getInstance(activity)
        val picked = mutableListOf<Any?>()
        // The callback copies the message's list and returns true.
        picker.showImagePickerForCamera(activity) { message -> picked.addAll(message.obj as List<*>); true }

        // The capture request must be a start-for-result so its outcome can come back.
        val capture = shadowOf(activity).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.action)
        // The picker chose the output Uri itself; the test reuses it as the "taken" photo.
        val photo = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri::class.java)!!
        picker.imagePickerControllerDidFinishPickingMediaWithInfo(activity, photo, 0)
        // Exactly one item, the same Uri.
        assertEquals(listOf(photo), picked)
    }
}
