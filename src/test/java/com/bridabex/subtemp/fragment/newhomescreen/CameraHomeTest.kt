package com.bridabex.subtemp.fragment.newhomescreen

import android.Manifest
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.TextView

import com.bridabex.subtemp.R
import com.bridabex.subtemp.ble.BleManager
import com.bridabex.subtemp.ble.DeviceValues
import com.bridabex.subtemp.ble.ProbeInReach
import com.bridabex.subtemp.ble.waitFor
import com.bridabex.subtemp.camera.CroppedCameraPreview
import com.bridabex.subtemp.camera.DeviceCamera
import com.bridabex.subtemp.camera.RegionDecoder
import com.bridabex.subtemp.main.MainActivity
import com.bridabex.subtemp.nome.Screens
import com.bridabex.subtemp.nome.newTempLog
import com.bridabex.subtemp.nome.signInFromStart
import com.bridabex.subtemp.realm.RealmService
import com.bridabex.subtemp.realm.pojos.MeasurementLog

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode

import stubserver.StubServer

/**
 * On the camera home of [main], with the app's Bluetooth scan finding [probe]: a tap on the target
 * takes the picture, [item] is picked, and the probe goes into the food until the reading is saved.
 */
fun measureOnTheCameraHome(main: MainActivity, probe: ProbeInReach, item: String) {
    val screens = Screens(main)
    // The app scans by itself: the probe, advertising as it does, is found and connected to.
    assertTrue(waitFor(30) { probe.advertise(); BleManager.getBleStateObservable().blockingFirst().isConnected(DeviceValues::class) })

    // A tap on the preview's target: the camera gives its picture, and the log's items are offered.
    val preview = main.findViewById<CroppedCameraPreview>(R.id.cameraPreview)
    screens.await("the preview") { preview.getSmallRectBounds().width() > 0 }
    val target = preview.getSmallRectBounds()
    listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
        preview.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), it, target.exactCenterX(), target.exactCenterY(), 0))
    }
    screens.clickText(item)

    // The probe goes into the food (74 °C): the settled reading is saved.
    probe.probe.insert()
    screens.awaitText(main.getString(R.string.live_measure_take_action_now))
}

/** From the sign-in: after the picture, an item of the new temp log is picked and the probe measures it. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = [DeviceCamera::class, RegionDecoder::class])
class CameraHomeTest {

    @Test
    fun thePickedItemIsMeasuredIntoTheTempLogAndOutOfRangeOffersTheCorrectiveAction() {
        StubServer.startForApp()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val probe = ProbeInReach(RuntimeEnvironment.getApplication())
        val main = signInFromStart()
        val screens = Screens(main)
        newTempLog(main, "Ann")

        measureOnTheCameraHome(main, probe, "Turkey Breast")
        val entry = RealmService.getInstance().findAll(MeasurementLog::class.java).single().measurementLogEntries.single { it.itemName == "Turkey Breast" }
        val action = entry.latestMeasurementSession.lastMeasurementAction
        assertTrue(action.floatValue > 70f)
        assertFalse(action.isInRange)
        assertTrue(main.getString(R.string.outofrange) in screens.texts())

        screens.clickText(main.getString(R.string.live_measure_take_action_later))
        assertEquals(main.getString(R.string.camera_tap_target), main.findViewById<TextView>(R.id.cameraStatus).text.toString())
    }
}
