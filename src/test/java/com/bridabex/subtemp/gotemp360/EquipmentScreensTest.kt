/*
 * Exercises the equipment screens against the signed-in seed store. The status list is opened from
 * MainActivity's menu, including a swipe refresh after the server's status data is changed in
 * memory; the docs and readings screens are opened directly in EquipmentHostActivity. Before each
 * test, setUp starts the server, signs in through MainActivity and builds a fresh host whose calls
 * list records every link, video, navigation and upload. Network answers arrive on the main
 * looper, so every check waits with idleUntil instead of idling once.
 */
package com.bridabex.subtemp.gotemp360

import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bridabex.subtemp.R
import com.bridabex.subtemp.ScreenText
import com.bridabex.subtemp.leftMenu.LeftMenuFragment.MenuItemId
import com.bridabex.subtemp.main.MainActivity
import com.bridabex.subtemp.gotemp360.screens.equipmentdocs.EquipmentDocsFragment
import com.bridabex.subtemp.gotemp360.screens.readings.ReadingsFragment
import com.github.mikephil.charting.charts.LineChart
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * Through the equipment screens, on the seed store's equipment as the program loads it:
 * the status list of the home's Equipment item and its refresh, an equipment's docs, and a sensor's
 * readings by day, week and month with their export.
 */
@RunWith(RobolectricTestRunner::class)
class EquipmentScreensTest {

    /**
     * Signed-in activity from EquipmentTestData.setUp, used for the menu-driven list.
     */
    private lateinit var main: MainActivity
    /**
     * Separate host for the docs and readings fragments; its calls show what the screens asked of
     * their listener.
     */
    private lateinit var host: EquipmentHostActivity

    @Before
    fun setUp() {
        main = EquipmentTestData.setUp()
        host = Robolectric.buildActivity(EquipmentHostActivity::class.java).setup().get()
    }

    private fun texts(): List<String> = ScreenText.of(host.current.requireView())

    /**
     * One list of texts per child the RecyclerView has laid out; rows without a child view are
     * missing.
     */
    private fun rowTexts(recycler: RecyclerView): List<List<String>> =
        (0 until recycler.childCount).map { ScreenText.of(recycler.getChildAt(it)) }

    @Test
    fun equipmentListShowsEachStatusAndRefreshes() {
        main.onMenuItemSelected(MenuItemId.Equipment)
        // Two rows, one per piece of equipment, mean both statuses have loaded.
        EquipmentTestData.idleUntil { main.findViewById<RecyclerView>(R.id.equipmentsWithStatusRecycler)?.childCount == 2 }
        val recycler = main.findViewById<RecyclerView>(R.id.equipmentsWithStatusRecycler)
        // The cooler's sensor, linked by the store settings
        assertEquals("1 connected unit", main.findViewById<TextView>(R.id.unitsStatusText).text.toString())
        val rows = rowTexts(recycler)
        // Only the first texts of each row are compared, so extra row text doesn't affect the
        // check.
        assertEquals(listOf("Walk-in cooler - Unit 1", "Working normally"), rows[0].take(2))
        assertEquals(listOf("Prep table - Unit 1", "Condenser coils are dirty", "Clean condenser"), rows[1].take(3))

        // The server now reports the cooler failing; a swipe reloads the list.
        val status = EquipmentTestData.server.data.equipmentStatus.getAsJsonArray("90157")[0].asJsonObject
        // Copy of the server's original status, taken before it is edited in place.
        val seed = status.deepCopy()
        status.addProperty("healthStatus", "Failing")
        status.addProperty("healthReason", "Compressor stopped")
        val swipe = main.findViewById<SwipeRefreshLayout>(R.id.swipeLayout)
        // SwipeRefreshLayout has no public getter for its listener and setRefreshing does not call
        // it, so the listener is read from the private field and called directly, as a swipe
        // would.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // Waits for the first row to show the new reason, which shows the list reloaded from the
        // server.
        EquipmentTestData.idleUntil { rowTexts(recycler).firstOrNull()?.contains("Compressor stopped") == true }
        // Writes every seed property back over the edited object, so later use of the server data
        // sees the original status.
        seed.entrySet().forEach { status.add(it.key, it.value) }

        // Tapping the prep table row opens its docs in the main frame.
        recycler.getChildAt(1).performClick()
        EquipmentTestData.idleUntil { main.supportFragmentManager.findFragmentById(R.id.main_frame) is EquipmentDocsFragment }
    }

    @Test
    fun docsListInfoLinksAndVideosAndLeadToReadings() {
        // The navigation itself is recorded first, so later checks drop that entry.
        host.onNavigateToDocs(EquipmentTestData.container("DC01:INV-WALKIN"), null)
        val recycler = host.findViewById<RecyclerView>(R.id.equipmentDocsRecycler)
        EquipmentTestData.idleUntil { recycler.childCount > 0 }
        // Room for every row, so that each is laid out.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY))
        // With an exact 1000 by 5000 size every docs row gets a child view, so the flattened text
        // covers all sections.
        recycler.layout(0, 0, 1000, 5000)
        val shown = rowTexts(recycler).flatten()
        listOf("Walk-in Cooler", "General info", "WIC-2231-77", "90157", "440 days left", "Manual", "Owner's manual",
            "Videos", "Cleaning the condenser", "Defrost cycle", "Support", "CoolServ Support", "+1 800 555 0101")
            .forEach { assertTrue("$it in $shown", shown.contains(it)) }

        // Finds the first laid-out row containing text; throws if none does.
        fun row(text: String) = (0 until recycler.childCount).map { recycler.getChildAt(it) }.first { ScreenText.of(it).contains(text) }
        row("Owner's manual").performClick()
        row("Cleaning the condenser").performClick()
        row("Defrost cycle").performClick()
        // drop(1) skips the "docs …" record left by onNavigateToDocs, leaving the manual link, the
        // first video and the defrost link in click order.
        assertEquals(listOf("web https://docs.example.com/walkin/manual.pdf", "video dQw4w9WgXcQ", "web https://docs.example.com/walkin/defrost"),
            host.calls.drop(1))

        // The docs screen's extra button asks for the readings of the same unit; the null status
        // passes through unchanged.
        host.findViewById<View>(R.id.rightExtraImageButton).performClick()
        assertEquals("readings DC01:INV-WALKIN@1 null", host.calls.last())

        // Docs the server doesn't have end in the app's error.
        host.onNavigateToDocs(EquipmentTestData.container("DC01:INV-PREPTABLE"), null)
        // The prep table has no docs on the server, so loading ends in an alert instead of rows.
        EquipmentTestData.idleUntil { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        assertEquals("Failed to load the equipment documentation.",
            org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())
    }

    @Test
    fun readingsByDayWeekAndMonthAndTheirExport() {
        host.onNavigateToReadings(EquipmentTestData.container("DC01:INV-WALKIN"), null)
        val chart = host.findViewById<LineChart>(R.id.chart_readings)
        // Entry count of each chart data set, or null while the chart has no data yet.
        fun points() = chart.data?.dataSets?.map { it.entries.size }
        EquipmentTestData.idleUntil { points() != null }
        // Default filter: two data sets of two points each.
        assertEquals(listOf(2, 2), points())
        assertEquals("Last 24 hours", host.findViewById<TextView>(R.id.txt_measurements_filter).text.toString())

        val filters = (host.current as ReadingsFragment).filtersPopup.contentView.findViewById<ListView>(R.id.filters_listview)
        // Item 1 of the filter list widens the range to four points per set.
        filters.performItemClick(null, 1, 1)
        EquipmentTestData.idleUntil { points() == listOf(4, 4) }
        // Item 2 widens it to five points per set.
        filters.performItemClick(null, 2, 2)
        EquipmentTestData.idleUntil { points() == listOf(5, 5) }
        assertEquals("Last 30 days", host.findViewById<TextView>(R.id.txt_measurements_filter).text.toString())
        // The newest point of the first data set, 3.2, within 0.01.
        assertEquals(3.2f, chart.data.dataSets[0].entries.last().y, 0.01f)

        // The right button opens the export sheet.
        host.findViewById<View>(R.id.rightImageButton).performClick()
        EquipmentTestData.idleUntil { ShadowDialog.getLatestDialog() is BottomSheetDialog }
        val sheet = ShadowDialog.getLatestDialog() as BottomSheetDialog
        ScreenTextViews.find(sheet.window!!.decorView, "E-mail")!!.performClick()
        EquipmentTestData.idleUntil { host.calls.last().startsWith("email") }
        // The record is split at "|"; destructuring takes the first two parts, path then subject.
        val (path, subject) = host.calls.last().removePrefix("email ").split("|")
        assertEquals("GoTemp 360 data: Unit 1, Last 30 days", subject)
        // The e-mail path points at the exported CSV file, read line by line.
        val csv = File(path).readLines()
        assertTrue(csv[0], csv[0].startsWith("Date,Temperature in ") && csv[0].endsWith(",Humidity in %"))
        // Six lines: the header and five rows, as many as the points per data set.
        assertEquals(6, csv.size)
    }
}

/** The text views under a view. */
object ScreenTextViews {
    /**
     * Depth-first search returning the first TextView, Button included, whose text equals text
     * exactly; null when none matches.
     */
    fun find(view: View, text: String): TextView? = when (view) {
        is TextView -> view.takeIf { it.text.toString() == text }
        is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), text) }
        else -> null
    }
}
