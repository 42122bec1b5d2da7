package com.bridabex.subtemp.fragment.newhomescreen

import android.Manifest
import android.widget.TextView

import com.bridabex.subtemp.R
import com.bridabex.subtemp.ble.waitFor
import com.bridabex.subtemp.main.MainActivity
import com.bridabex.subtemp.measure.TempLogFixture

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowCamera

@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class CameraHomeTest {

    @Test
    fun theHomeOpensTheCameraPreview() {
        TempLogFixture.store()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.main_frame) is HomeFragment)
        val status = main.findViewById<TextView>(R.id.cameraStatus)

        assertTrue("the camera opens", waitFor(5) { ShadowCamera.getLastOpenedCameraId() == 0 })
        assertEquals(main.getString(R.string.camera_tap_target), status.text.toString())
    }
}
