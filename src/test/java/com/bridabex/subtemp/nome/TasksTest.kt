/*
 * Works the tasks screens of the seed store 90157 after signInFromStart, reading task rows
 * straight from the app database to check what the screens wrote. The regular-tasks test marks a
 * task done and opens its details. The weekly test ticks two days and checks the cron expression
 * it saved. startServer must run before each test, so that the sign-in and the configuration load
 * reach the server.
 */
package com.bridabex.subtemp.nome

import android.view.View
import com.bridabex.nomeMp.db.getDatabase
import com.bridabex.subtemp.R
import com.bridabex.subtemp.leftMenu.LeftMenuFragment.MenuItemId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer

/**
 * From the program's start: the seed store's tasks come with its configuration load (the
 * portal's sync in its settings step) to the regular and weekly tasks screens.
 */
@RunWith(RobolectricTestRunner::class)
class TasksTest {

    @Before
    fun startServer() {
        StubServer.startForApp()
    }

    /**
     * Reads one task of store 90157 by key. executeAsOne throws unless exactly one row matches.
     */
    private fun task(key: String) = getDatabase().taskMetaQueries.selectByKeys("90157", listOf(key)).executeAsOne()

    @Test
    fun regularTasksListTheSeedsTasksOneIsMarkedDoneAndShowsItsDetails() {
        val main = signInFromStart()
        val screens = Screens(main)
        main.onMenuItemSelected(MenuItemId.RegularTasks)
        screens.awaitText("Deep clean the walk-in cooler")
        // Starts not done, so the later wait proves the done click took effect.
        assertFalse(task("sanitize_surfaces").isEnabled)

        screens.click(R.id.leftToggleButton)
        screens.clickText("Sanitize prep surfaces")
        screens.clickText(main.getString(R.string.done))
        // The database write can land after the click returns, hence the wait.
        screens.await("the task marked done") { task("sanitize_surfaces").isEnabled }

        screens.clickText("Sanitize prep surfaces")
        screens.awaitText("Opening checklist")
        screens.awaitText("Kitchen")
        screens.click(R.id.btnDone)
        // Closed once the Done button is no longer shown in any window.
        screens.await("the details closed") { screens.find<View>(R.id.btnDone) == null }
    }

    @Test
    fun weeklyTasksListTheWeeklyTaskWhoseRecurrenceIsEdited() {
        val main = signInFromStart()
        val screens = Screens(main)
        main.onMenuItemSelected(MenuItemId.WeeklyTasks)
        screens.clickText("Weekly cleaning")
        screens.clickText("Deep clean the walk-in cooler")
        screens.awaitText("Morning")

        screens.clickText("Mon")
        screens.clickText("Fri")
        screens.click(R.id.btnSave)
        screens.awaitText("Mon, Fri")
        // Read as a Quartz expression: second 0, minute 0, hour 6, any day of month, every month,
        // on MON and FRI, the two days ticked. executeAsOne also checks that store 90157 has
        // exactly one recurrence.
        assertEquals("0 0 6 ? * MON,FRI", getDatabase().taskMetaRecurrenceQueries.selectAll("90157").executeAsOne().cronExpression)
    }
}
