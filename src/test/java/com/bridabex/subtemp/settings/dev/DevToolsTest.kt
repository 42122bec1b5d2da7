/*
 * Exercises three developer screens in turn within one test. The cron screen lists the next valid
 * times for a typed expression. The sync screen's switch flips the stored day-log sync flag. The
 * probe screen saves and then clears a threshold. The last two are checked through fresh
 * UserDefaults() instances, so the assertions see what the screens actually stored rather than
 * view state.
 */
package com.bridabex.subtemp.settings.dev

import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.bridabex.subtemp.R
import com.bridabex.subtemp.settings.dev.activity.CronExpressionDebugActivity
import com.bridabex.subtemp.settings.dev.activity.EnableDisableDaylogSyncActivity
import com.bridabex.subtemp.settings.dev.activity.ProbeStabilizerThresholdActivity
import com.bridabex.subtemp.utilities.UserDefaults
import com.bridabex.subtemp.utilities.getProbeThreshold
import com.bridabex.subtemp.utilities.isSyncDayLogsEnabled
import com.bridabex.subtemp.widget.MySwitch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DevToolsTest {

    @Test
    fun devScreensWorkOnTheirOwnInput() {
        val cron = Robolectric.buildActivity(CronExpressionDebugActivity::class.java).setup().get()
        cron.findViewById<EditText>(R.id.edt_cron_expression).setText("0 0 12 * * ?")
        cron.findViewById<Button>(R.id.btn_test).performClick()
        val logs = cron.findViewById<TextView>(R.id.txt_logs).text.toString()
        // The screen writes exactly 11 lines containing "next valid Time:" for this expression.
        assertEquals(11, logs.lines().count { it.contains("next valid Time:") })

        val sync = Robolectric.buildActivity(EnableDisableDaylogSyncActivity::class.java).setup().get()
        val toggle = sync.findViewById<MySwitch>(R.id.btn_toggle)
        // The switch starts out showing the stored sync flag.
        assertEquals(isSyncDayLogsEnabled(UserDefaults()), toggle.isChecked)
        val wasEnabled = toggle.isChecked
        // One tap changes the stored flag at once; there is no separate save step.
        toggle.performClick()
        assertEquals(!wasEnabled, isSyncDayLogsEnabled(UserDefaults()))

        val probe = Robolectric.buildActivity(ProbeStabilizerThresholdActivity::class.java).setup().get()
        probe.findViewById<EditText>(R.id.edt_temperature).setText("4")
        probe.findViewById<Button>(R.id.btn_save).performClick()
        assertTrue(probe.findViewById<TextView>(R.id.txt_current_value).text.startsWith("Current value: "))
        // Saving "4" leaves some threshold stored; its exact value is not checked.
        assertTrue(UserDefaults().getProbeThreshold() != null)
        probe.findViewById<Button>(R.id.btn_reset).performClick()
        // Reset removes the threshold entirely, so it reads as null rather than zero.
        assertNull(UserDefaults().getProbeThreshold())
    }
}
