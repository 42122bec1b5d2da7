package com.bridabex.subtemp.gotemp360

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bridabex.subtemp.R
import com.bridabex.subtemp.ScreenText
import com.bridabex.subtemp.realm.pojos.Temperature
import com.bridabex.subtemp.utilities.TemperatureFormatter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * Through the flow version of the equipment screens, hosted by TestEquipmentFragment: the
 * list shows each seed equipment with its sensors' last food zone temperature, and a row opens the
 * equipment's details with its docs and sensors.
 */
@RunWith(RobolectricTestRunner::class)
class EquipmentMainFlowTest {

    @Test
    fun listShowsSeedEquipmentAndOpensItsDetails() {
        // The walk-in cooler's sensor, linked by the store settings, whose last status the stand-in
        // reports (3.5 °C, in its 33..41 °F range).
        EquipmentTestData.setUp()
        val host = Robolectric.buildActivity(EquipmentHostActivity::class.java).setup().get()
        host.show(TestEquipmentFragment())

        // The flow's screens are built once its first state renders.
        fun recycler() = host.findViewById<RecyclerView>(R.id.equipmentSensorsWithStatusRecycler)
        val temperature = TemperatureFormatter(1).format(Temperature(3.5f))
        EquipmentTestData.idleUntil { recycler()?.childCount == 2 }
        // Equipment with current readings first: its sensor's number and temperature.
        assertEquals(listOf("Walk-in cooler - Unit 1", "1", temperature), ScreenText.of(recycler().getChildAt(0)))
        assertEquals(listOf("Prep table - Unit 1", "Not configured"), ScreenText.of(recycler().getChildAt(1)))

        recycler().getChildAt(0).performClick()
        EquipmentTestData.idleUntil { host.findViewById<TextView>(R.id.equipment_description)?.text?.isNotEmpty() == true }
        val details = ScreenText.of(host.current.requireView())
        assertTrue(details.toString(), details.containsAll(listOf("Unit 1", "Walk-in cooler for fresh ingredients", "C4:7C:8D:6A:11:01")))
    }
}
