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

        // The review counts the log under the morning, the first of the schedule's two intervals:
        // its five items, none measured yet, and the evening not started.
        val texts = reviewTexts(main)
        assertEquals("0 ,0", texts[texts.indexOf(main.getString(R.string.measurements)) + 1])
        assertEquals("2", texts[texts.indexOf(main.getString(R.string.missed_intervals)) + 1])
    }
}
