package com.bridabex.subtemp.fragment.createmeasurementlog

import android.app.AlertDialog
import android.os.Looper
import android.widget.EditText

import androidx.fragment.app.FragmentActivity

import com.bridabex.subtemp.measure.TempLogFixture
import com.bridabex.subtemp.realm.RealmService
import com.bridabex.subtemp.realm.pojos.DayLog
import com.bridabex.subtemp.realm.pojos.MeasurementLog
import com.bridabex.subtemp.rxfeedback.appViewRegistry
import com.bridabex.subtemp.utilities.DateHelper
import com.sysalor.flow.core.startFlow

import java.util.Date

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class CreateMeasurementLogFlowTest {

    private fun enterName(name: String): Output? {
        val store = RealmService.getInstance().findNoCopy("id", TempLogFixture.STORE_ID, com.bridabex.subtemp.realm.pojos.Store::class.java)
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        var output: Output? = null
        startFlow(activity, store, CreateMeasurementLogFlow, { output = it }, appViewRegistry)
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        val field = generateSequence(listOf(dialog.window!!.decorView)) { views ->
            views.flatMap { v -> if (v is android.view.ViewGroup) (0 until v.childCount).map { v.getChildAt(it) } else emptyList() }
                .takeIf { it.isNotEmpty() }
        }.flatten().filterIsInstance<EditText>().first()
        field.setText(name)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return output
    }

    @Test
    fun aNewTempLogIsCreatedForTheTypedNameAndAnEmptyNameIsRefused() {
        TempLogFixture.store()
        // Today's day log was started earlier, so no configuration refresh comes first.
        RealmService.getInstance().update { realm ->
            val dayLog = realm.createObject(DayLog::class.java, "today")
            dayLog.store = RealmService.getInstance().findNoCopy("id", TempLogFixture.STORE_ID, com.bridabex.subtemp.realm.pojos.Store::class.java)
            dayLog.day = DateHelper.resetTime(Date())
        }

        assertEquals(Output.Aborted, enterName("  "))
        assertTrue(RealmService.getInstance().findAll(MeasurementLog::class.java).isEmpty())

        val created = enterName("Ann") as Output.Created
        val log = RealmService.getInstance().findNoCopy("id", created.measurementLogId, MeasurementLog::class.java)
        assertEquals("Ann", log.username)
        assertEquals(listOf("Soup"), log.measurementLogEntries.map { it.itemName })
        assertEquals(log, RealmService.getInstance().findNoCopy("id", "today", DayLog::class.java).measurementLogs.single())
    }
}
