/*
 * Drives the developer debug menu under Robolectric. One test seeds a day log, checks that the
 * list has one row per DebugItem, and checks that confirming the delete item empties the local
 * database. The other test picks the REST test item, follows the started intent into
 * TestRestActivity and presses its buttons against a stub server. clickItem taps a row by the
 * enum's ordinal, so the adapter's rows must be in DebugItem's declaration order. idleUntil keeps
 * idling the main looper, because the work under test finishes on other threads and only reports
 * back through that looper.
 */
package com.bridabex.subtemp.settings.dev

import android.app.AlertDialog
import android.os.Looper
import android.util.Log
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import com.bridabex.subtemp.R
import com.bridabex.subtemp.realm.RealmService
import com.bridabex.subtemp.realm.pojos.DayLog
import com.bridabex.subtemp.reportview.DayLogFixture
import com.bridabex.subtemp.settings.dev.activity.DebugActivity
import com.bridabex.subtemp.settings.dev.activity.DebugActivity.DebugItem
import com.bridabex.subtemp.settings.dev.activity.TestRestActivity
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLog
import stubserver.StubData
import stubserver.StubServer
import java.time.Instant

@RunWith(RobolectricTestRunner::class)
class DebugMenuTest {

    /**
     * Taps the row at the item's ordinal, which assumes row positions match DebugItem declaration
     * order.
     */
    private fun clickItem(activity: DebugActivity, item: DebugItem) {
        val list = activity.findViewById<ListView>(R.id.debug_items_list)
        // performItemClick needs a row view, so one is built through the adapter; the listener
        // gets position = ordinal and id 0.
        list.performItemClick(list.adapter.getView(item.ordinal, null, list), item.ordinal, 0)
    }

    /** Runs the main looper until the condition holds (work on other threads posts back to it). */
    private fun idleUntil(condition: () -> Boolean) {
        // Gives the condition 20 seconds; each pass idles the main looper and then sleeps 20 ms,
        // so the loop runs about a thousand passes at most before "timed out" fails the test.
        val end = System.currentTimeMillis() + 20_000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun theMenuListsItsItemsAndDeletesAllDayLogsAfterItsConfirm() {
        DayLogFixture.dayLogWithMeasurement("debug-day", 4f)
        val activity = Robolectric.buildActivity(DebugActivity::class.java).setup().get()
        val list = activity.findViewById<ListView>(R.id.debug_items_list)
        // One row per enum constant, so adding a DebugItem without a row (or the reverse) fails
        // here.
        assertEquals(DebugItem.values().size, list.adapter.count)
        val row = list.adapter.getView(DebugItem.DELETE_ALL_DAYLOGS.ordinal, null, list)
        assertEquals("Delete All DayLogs", row.findViewById<TextView>(R.id.txt_item_name).text.toString())

        clickItem(activity, DebugItem.DELETE_ALL_DAYLOGS)
        // The latest dialog at this point is the confirmation, and its positive button starts the
        // deletion.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Waits for the exact result message rather than any dialog, since the confirmation stays
        // the latest dialog until the result one is shown.
        idleUntil { shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message == "Deleted all DayLogs from local database" }
        // Zero DayLogs of any kind remain, so the seeded "debug-day" log was removed too.
        assertEquals(0, RealmService.getInstance().findAll(DayLog::class.java).size)
    }

    @Test
    fun testRestClientOpensItsScreenWhoseCallsReachTheServer() {
        val server = StubServer.startForApp()
        DayLogFixture.signInStore()
        // The day log stored under this path carries "kept-on-server" as its dayKey, so its
        // arrival can be recognised in the activity's log.
        val firstPath = "pl3430/0ea20d09-e36f-4243-ad33-1b2db18d8cd4.json"
        server.data.dayLogs[firstPath] = StubData.StoredDayLog(JsonObject(),
            JsonObject().apply { addProperty("dayKey", "kept-on-server") }, null, Instant.now())

        val debug = Robolectric.buildActivity(DebugActivity::class.java).setup().get()
        clickItem(debug, DebugItem.TEST_REST_CLIENT)
        // nextStartedActivity removes the intent from the shadow's queue, so it can be read only
        // once.
        val intent = shadowOf(debug).nextStartedActivity
        assertEquals(TestRestActivity::class.java.name, intent.component?.className)
        val rest = Robolectric.buildActivity(TestRestActivity::class.java, intent).setup().get()

        // Log entries with a null message become empty strings so the contains checks below never
        // hit null.
        fun logs() = ShadowLog.getLogsForTag(TestRestActivity.TAG).map { it.msg ?: "" }
        // The first day log comes back; the next path is not on the server and ends the chain.
        rest.findViewById<Button>(R.id.btn_test_ok).performClick()
        // The 404 ends the chain and comes after the first response, so once it is logged the day
        // log's text must already be there.
        idleUntil { logs().any { it.contains("HTTP 404") } }
        assertTrue(logs().toString(), logs().any { it.contains("kept-on-server") })

        // The upload names a store the session is not signed in for: the server refuses it.
        rest.findViewById<Button>(R.id.btn_test_500).performClick()
        idleUntil { logs().any { it.contains("HTTP 401") } }
        // After the refusal, no stored day-log key mentions the wrong store number.
        assertTrue(server.data.dayLogs.keys.none { it.contains("wrongStoreNumber") })
    }
}
