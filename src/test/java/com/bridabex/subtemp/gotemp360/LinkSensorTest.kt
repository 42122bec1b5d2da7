/*
 * Runs LinkSensorFlow for the seed store's walk-in cooler in a plain activity and types three
 * device EUIs into the manual entry dialog: one the server doesn't know, one linked to another
 * store and one free. Each try waits for the next alert to show and checks its message before
 * dismissing it. The free EUI ends the flow with true and leaves a MonitoringDevice tied to the
 * cooler. Unlinking through the use case then removes that device.
 */
package com.bridabex.subtemp.gotemp360

import android.app.AlertDialog
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import com.bridabex.subtemp.R
import com.bridabex.subtemp.gotemp360.flows.mainflow.linksensorflow.LinkSensorFlow
import com.bridabex.subtemp.gotemp360.services.GoTemp360UseCase
import com.bridabex.subtemp.realm.RealmService
import com.bridabex.subtemp.realm.daos.MonitoringDeviceDAO
import com.bridabex.subtemp.rxfeedback.appViewRegistry
import com.bridabex.subtemp.services.base.Result
import com.sysalor.flow.core.startFlow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/**
 * A sensor's device EUI typed in links it to the equipment; a code the server doesn't know
 * and a sensor of another store show the app's errors; unlinking removes the link.
 */
@RunWith(RobolectricTestRunner::class)
class LinkSensorTest {

    /** Types the text into the app's manual entry and returns the entry's dialog. */
    private fun typeDeviceEUI(activity: FragmentActivity, previous: AlertDialog?, text: String): AlertDialog {
        // A dialog's button click reaches the app through the main looper.
        EquipmentTestData.idleUntil { true }
        // idleUntil { true } above holds at once, so it only idles the looper once; then this
        // opens the manual entry dialog from the flow's current screen.
        activity.findViewById<Button>(R.id.enter_manually_button).performClick()
        // The entry dialog is the first showing alert different from previous.
        val dialog = alertAfter(previous)
        (shadowOf(dialog).view as EditText).setText(text)
        // Confirming sends the typed text to the flow; the result appears as another alert.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        return dialog
    }

    /**
     * Waits until the latest alert is a showing one other than previous, so a dialog still showing
     * from the last step is not taken for the new one.
     */
    private fun alertAfter(previous: AlertDialog?): AlertDialog {
        EquipmentTestData.idleUntil {
            ShadowAlertDialog.getLatestAlertDialog().let { it != null && it != previous && it.isShowing }
        }
        return ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
    }

    @Test
    fun linksATypedSensorShowsErrorsForUnknownAndForeignOnesAndUnlinks() {
        // Starts the server and signs in, so the current store and its products exist.
        EquipmentTestData.setUp()
        val cooler = EquipmentTestData.container("DC01:INV-WALKIN")
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val outputs = mutableListOf<Boolean>()
        // The flow's input is the cooler's container; each Boolean it outputs is collected.
        activity.startFlow(cooler, LinkSensorFlow, { outputs.add(it) }, appViewRegistry)

        // The entry dialog is passed as previous, so the wait skips it and returns the alert that
        // answers the typed EUI.
        var alert = alertAfter(typeDeviceEUI(activity, null, "c4:7c:8d:6a:99:99"))
        assertEquals("Oops! Please check your internet connection and try again.", shadowOf(alert).message.toString())
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick()

        // The last alert becomes previous, so its lingering instance isn't taken for the answer.
        alert = alertAfter(typeDeviceEUI(activity, alert, "C4:7C:8D:6A:11:02"))
        assertEquals("This sensor is already linked to Prep Table in store 80422.", shadowOf(alert).message.toString())
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick()

        // Lower case with surrounding spaces still links, and the message shows
        // "C4:7C:8D:6A:11:03": the input is trimmed and upper-cased before use.
        alert = alertAfter(typeDeviceEUI(activity, alert, " c4:7c:8d:6a:11:03 "))
        assertEquals("Sensor C4:7C:8D:6A:11:03 is now linked to Unit 1.", shadowOf(alert).message.toString())
        // The device is found by the upper-case MAC and points to the cooler's container.
        val device = MonitoringDeviceDAO(RealmService.getmRealm()).findMonitoringDeviceByMacAddress("C4:7C:8D:6A:11:03")
        assertEquals(cooler.uuid, device!!.container!!.uuid)
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The flow outputs only once the success alert is dismissed.
        EquipmentTestData.idleUntil { outputs.isNotEmpty() }
        assertEquals(listOf(true), outputs)

        assertEquals(Result.Success(Unit), GoTemp360UseCase.attemptToUnlinkMonitoringDeviceFromContainer("C4:7C:8D:6A:11:03"))
        assertNull(MonitoringDeviceDAO(RealmService.getmRealm()).findMonitoringDeviceByMacAddress("C4:7C:8D:6A:11:03"))
        // Unlinking drops the device but leaves the container.
        assertNotNull(EquipmentTestData.container("DC01:INV-WALKIN"))
    }
}
