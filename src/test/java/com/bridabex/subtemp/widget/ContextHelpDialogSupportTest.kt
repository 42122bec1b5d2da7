/*
 * Checks, under Robolectric, how the context help frequency kept in the default shared preferences
 * decides whether ContextHelpDialogSupport.callDialog shows the Realm-stored prompt for the "home"
 * key. setUp builds a fresh activity and stores one ContextHelp row. Each test then writes a
 * frequency and calls show. show clears ContextHelpUtility.fragmentStr before callDialog and
 * drains the main looper after it. The tests expect callDialog to give null whenever the prompt is
 * not to be shown, and the dialog otherwise.
 */
package com.bridabex.subtemp.widget

import android.os.Looper
import android.preference.PreferenceManager
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.bridabex.subtemp.R
import com.bridabex.subtemp.realm.RealmService
import com.bridabex.subtemp.realm.pojos.ContextHelp
import com.bridabex.subtemp.utilities.ContextHelpUtility
import com.bridabex.subtemp.utilities.UserDefaultsHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * A screen's help prompt shows as often as the context help setting says.
 */
@RunWith(RobolectricTestRunner::class)
class ContextHelpDialogSupportTest {

    private lateinit var activity: FragmentActivity

    @Before
    fun setUp() {
        // the helper keeps the preferences of the application it was first made for
        UserDefaultsHelper::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The prompt text asserted below comes from this row, and its key is the one show passes
        // to callDialog.
        RealmService.getInstance().insertOrUpdate(ContextHelp().apply {
            id = 7
            key = "home"
            prompt = "Pick an item to take its temperature."
            displayCount = 0
        })
        ContextHelpUtility.fragmentStr = null
    }

    private fun setFrequency(frequency: ContextHelpUtility.ContextHelpFrequency) =
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt("contextHelpFrequency", frequency.value).commit()

    private fun show(): ContextHelpDialogSupport? {
        // each call stands for another screen showing its help
        ContextHelpUtility.fragmentStr = null
        val dialog = ContextHelpDialogSupport.callDialog(activity, activity.supportFragmentManager, "home")
        // Idling the main looper runs the pending fragment transaction, so the dialog and its text
        // view exist when the test looks them up.
        shadowOf(Looper.getMainLooper()).idle()
        return dialog
    }

    @Test
    fun helpShowsOnceWhenSetToOnce() {
        setFrequency(ContextHelpUtility.ContextHelpFrequency.Once)
        val dialog = show()
        assertNotNull(dialog)
        assertEquals("Pick an item to take its temperature.", dialog!!.dialog!!.findViewById<TextView>(R.id.text).text.toString())
        dialog.dismissAllowingStateLoss()
        shadowOf(Looper.getMainLooper()).idle()
        // With the setting at Once, a second call after the first showing is expected to give
        // null.
        assertNull(show())
    }

    @Test
    fun helpShowsEveryTimeWhenSetToAlwaysAndNeverWhenSetToNever() {
        setFrequency(ContextHelpUtility.ContextHelpFrequency.Never)
        assertNull(show())
        setFrequency(ContextHelpUtility.ContextHelpFrequency.Always)
        // Under Always, each of four calls must give a dialog. Each one is dismissed and the
        // looper drained, so the next call finds no dialog still showing.
        repeat(4) {
            val dialog = show()
            assertNotNull(dialog)
            dialog!!.dismissAllowingStateLoss()
            shadowOf(Looper.getMainLooper()).idle()
        }
    }
}
