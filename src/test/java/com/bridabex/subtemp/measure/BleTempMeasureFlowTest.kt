package com.bridabex.subtemp.measure

import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.bridabex.subtemp.R
import com.bridabex.subtemp.ble.BleEvent
import com.bridabex.subtemp.ble.BleManager
import com.bridabex.subtemp.ble.DeviceValues
import com.bridabex.subtemp.ble.ProbeInReach
import com.bridabex.subtemp.ble.waitFor
import com.bridabex.subtemp.measure.ble.BleTempPopUpMeasureFlow
import com.bridabex.subtemp.measure.ble.BleTempPopUpOutput
import com.bridabex.subtemp.realm.RealmService
import com.bridabex.subtemp.realm.pojos.MeasurementLogEntry

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.LooperMode

@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class BleTempMeasureFlowTest {

    @Test
    fun aMeasurementWaitsForTheProbeSavesTheValueAndOffersTheCorrectiveAction() {
        TempLogFixture.store()
        val probe = ProbeInReach(RuntimeEnvironment.getApplication())
        probe.probe.foodCelsius = 48f
        val entry = RealmService.getInstance().let { service ->
            var created: MeasurementLogEntry? = null
            service.update {
                created = service.createObject(MeasurementLogEntry::class.java).also {
                    it.itemName = "Soup"
                    it.measurementProgram = service.findNoCopy("key", "HOT_HOLD", com.bridabex.subtemp.realm.pojos.MeasurementProgram::class.java)
                }
            }
            created!!
        }
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val root = FrameLayout(activity).also { activity.setContentView(it) }

        BleManager.pushNewEvent(BleEvent.StartScan)
        assertTrue(waitFor { probe.advertise() })
        assertTrue(waitFor { BleManager.getBleStateObservable().blockingFirst().isConnected(DeviceValues::class) })

        var output: BleTempPopUpOutput? = null
        BleTempPopUpMeasureFlow.createBleTempMeasureFlow(
            activity, entry, null, null,
            turnOffLaserWhenDone = true,
            showNavigationToActionLayout = true,
            actionNode = entry.measurementProgram.rootActionNode,
            actionToUpdate = null,
            placeLiveLayout = { root.addView(it) },
            removeLiveLayout = { root.removeView(it) }
        ).subscribe { output = it }

        // The popup waits for the probe at the room's temperature.
        assertTrue(waitFor { root.findViewById<TextView>(R.id.txt_live_measurement_value)?.text?.isNotEmpty() == true })
        assertTrue(entry.measurementSessions.isEmpty())

        probe.probe.insert()
        // Out of range: the value is saved and the corrective action is offered.
        assertTrue(waitFor { entry.measurementSessions.isNotEmpty() })
        val action = entry.latestMeasurementSession.lastAction
        assertFalse(action.isInRange)
        assertTrue(action.floatValue > 21f)
        val takeAction = root.findViewById<RelativeLayout>(R.id.layout_live_measurement_take_action)
        assertTrue(waitFor { takeAction.visibility == android.view.View.VISIBLE })
        root.findViewById<android.view.View>(R.id.btn_live_measurement_take_action_now).performClick()
        assertTrue(waitFor { output != null })
        assertEquals(BleTempPopUpOutput.Completed(entry.latestMeasurementSession, true), output)
    }
}
