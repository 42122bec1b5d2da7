package com.bridabex.subtemp.fragment.createmeasurementlog

import com.bridabex.subtemp.R
import com.bridabex.subtemp.fragment.newhomescreen.HomeFragment
import com.bridabex.subtemp.nome.currentIntervalIsMorning
import com.bridabex.subtemp.nome.newTempLog
import com.bridabex.subtemp.nome.reviewTexts
import com.bridabex.subtemp.nome.signInFromStart
import com.bridabex.subtemp.realm.RealmService
import com.bridabex.subtemp.realm.pojos.DayLog
import com.bridabex.subtemp.realm.pojos.MeasurementLog

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class CreateMeasurementLogTest {

    private fun logs(): List<MeasurementLog> = RealmService.getInstance().findAll(MeasurementLog::class.java).toList()

    @Test
    fun theTempLogItemStartsALogInTheCurrentIntervalForTheNameTypedAndRefusesAnEmptyOne() {
        currentIntervalIsMorning(StubServer.startForApp())
        val main = signInFromStart()

        newTempLog(main, "  ")
        assertTrue(logs().isEmpty())

        newTempLog(main, "Edsger")
        val log = logs().single()
        assertEquals("Edsger", log.username)
        assertEquals("morning", log.timeInterval.key)
        assertEquals(setOf("Turkey Breast", "Meatballs", "Sliced Tomatoes", "Walk-in cooler", "Prep table"), log.measurementLogEntries.map { it.itemName }.toSet())
        assertEquals(log.id, RealmService.getInstance().findAll(DayLog::class.java).single().measurementLogs.single().id)
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.main_frame) is HomeFragment)

        // The walk-in cooler's sensor gave its latest reading to the cooler alone, not to the prep
        // table, whose unit has the same key.
        val readings = log.measurementLogEntries.associate { it.itemName to it.latestMeasurementSession?.actions?.single()?.floatValue }
        assertEquals(3.2f to null, readings["Walk-in cooler"] to readings["Prep table"])

        // The review counts the log under the morning, the first of the schedule's two intervals:
        // its five items, the cooler measured, and the evening not started, the one missed interval.
        val texts = reviewTexts(main)
        assertEquals("1 ,0", texts[texts.indexOf(main.getString(R.string.measurements)) + 1])
        assertEquals("1", texts[texts.indexOf(main.getString(R.string.missed_intervals)) + 1])
    }
}
