package com.bridabex.subtemp.fragment.createmeasurementlog

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import android.widget.EditText

import com.bridabex.subtemp.fragment.newhomescreen.HomeFragment
import com.bridabex.subtemp.leftMenu.LeftMenuFragment.MenuItemId
import com.bridabex.subtemp.main.MainActivity
import com.bridabex.subtemp.measure.TempLogFixture
import com.bridabex.subtemp.realm.RealmService
import com.bridabex.subtemp.realm.pojos.DayLog
import com.bridabex.subtemp.realm.pojos.MeasurementLog

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog


@RunWith(RobolectricTestRunner::class)
class CreateMeasurementLogTest {

    private fun answerName(name: String) {
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        dialog.window!!.decorView.findViewsOfClass(EditText::class.java).single().setText(name)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun android.view.View.findViewsOfClass(type: Class<EditText>): List<EditText> =
        if (type.isInstance(this)) listOf(type.cast(this)!!)
        else if (this is android.view.ViewGroup) (0 until childCount).flatMap { getChildAt(it).findViewsOfClass(type) }
        else emptyList()

    private fun logs(): List<MeasurementLog> = RealmService.getInstance().findAll(MeasurementLog::class.java).toList()

    @Test
    fun theTempLogItemStartsALogForTheNameTypedAndRefusesAnEmptyOne() {
        TempLogFixture.todaysDayLog(TempLogFixture.store())
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        main.onMenuItemSelected(MenuItemId.TempLog)
        answerName("  ")
        assertTrue(logs().isEmpty())

        main.onMenuItemSelected(MenuItemId.TempLog)
        answerName("Ann")
        val log = logs().single()
        assertEquals("Ann", log.username)
        assertEquals(listOf("Soup"), log.measurementLogEntries.map { it.itemName })
        assertEquals(log.id, RealmService.getInstance().findAll(DayLog::class.java).single().measurementLogs.single().id)
        assertTrue(main.supportFragmentManager.findFragmentById(com.bridabex.subtemp.R.id.main_frame) is HomeFragment)
    }
}
