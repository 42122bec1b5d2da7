/*
 * Builds two day logs for the test store directly in Realm, fourteen days apart, each with one
 * measurement log whose entries are recorded through ActionUseCase. It then shows
 * ReviewDayLogsFragment in a small host activity and reads its list's text. The list must show one
 * week-ending header per day log and, for each, the measurement and out-of-range counts, taken as
 * the text right after each label. Looper idles and an explicit measure and layout are needed
 * before the RecyclerView has child rows to read.
 */
package com.bridabex.subtemp.fragment.reviewdaylogs

import android.os.Bundle
import android.os.Looper
import android.widget.FrameLayout

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.bridabex.subtemp.R
import com.bridabex.subtemp.ScreenText
import com.bridabex.subtemp.measure.TempLogFixture
import com.bridabex.subtemp.realm.RealmService
import com.bridabex.subtemp.realm.manager.TimeScheduleManager
import com.bridabex.subtemp.realm.pojos.Action
import com.bridabex.subtemp.realm.pojos.ActionValue
import com.bridabex.subtemp.realm.pojos.DayLog
import com.bridabex.subtemp.realm.pojos.MeasurementLog
import com.bridabex.subtemp.realm.pojos.MeasurementLogEntry
import com.bridabex.subtemp.realm.pojos.MeasurementProgram
import com.bridabex.subtemp.realm.pojos.Store
import com.bridabex.subtemp.realm.pojos.Temperature
import com.bridabex.subtemp.realm.pojos.TimeInterval
import com.bridabex.subtemp.realm.pojos.TimeSchedule
import com.bridabex.subtemp.usecases.ActionUseCase
import com.bridabex.subtemp.utilities.Constants
import com.bridabex.subtemp.utilities.DateHelper

import java.util.Date

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Activity that only holds the fragment under test, in a frame with the id the fragment's
 * container uses.
 */
class ReviewHost : FragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(FrameLayout(this).apply { id = R.id.measurement_frame })
        // commitNow attaches the fragment synchronously in onCreate, so once the activity is set
        // up the fragment's views exist.
        supportFragmentManager.beginTransaction().replace(R.id.measurement_frame, ReviewDayLogsFragment.newInstance()).commitNow()
    }
}

@RunWith(RobolectricTestRunner::class)
class ReviewDayLogsFragmentTest {

    /**
     * Writes one DayLog keyed by id, with its schedule, one interval, one measurement log and one
     * entry per temperature in measured, all inside a single Realm update.
     */
    private fun dayLog(id: String, day: Date, store: Store, measured: List<Float>) {
        val service = RealmService.getInstance()
        service.update { realm ->
            val dayLog = realm.createObject(DayLog::class.java, id)
            dayLog.store = store
            dayLog.day = DateHelper.resetTime(day)
            // Child keys derive from id, e.g. "schedule-today" and "schedule-old", so the two
            // calls in the test don't clash on primary keys.
            dayLog.timeSchedule = realm.createObject(TimeSchedule::class.java, "schedule-$id")
            val interval = realm.createObject(TimeInterval::class.java, "lunch-$id").also { it.key = "lunch" }
            dayLog.timeSchedule!!.timeIntervals.add(interval)
            dayLog.timeIntervalsMask = 1
            val log = service.createObject(MeasurementLog::class.java)
            log.timeInterval = interval
            log.createdDate = day
            log.username = "Ann"
            dayLog.measurementLogs.add(log)
            measured.forEach { celsius ->
                val entry = service.createObject(MeasurementLogEntry::class.java)
                entry.itemName = "Soup"
                // Every entry uses the HOT_HOLD program, looked up without copying, so all
                // readings are judged against the same program.
                entry.measurementProgram = service.findNoCopy("key", "HOT_HOLD", MeasurementProgram::class.java)
                entry.setMeasurementLog(log)
                // Each reading is recorded as a temperature action opening a new session, which is
                // how the entry gets its measured value instead of fields being set directly.
                ActionUseCase().takeActionForMle(entry, ActionValue.TEMPERATURE(Temperature(celsius)),
                    Action.Metadata(day, Constants.MeasurementAutoRecognized.DISABLED, Constants.MeasurementMethod.PROBE, "Ann", "", null),
                    null, null, ActionUseCase.TakeActionParameter.CreateNewSession)
            }
        }
    }

    @Test
    fun theLogsAreListedByWeekWithTheirCounts() {
        val store = TempLogFixture.store()
        // Two readings today (72 and 40) and one fourteen days earlier (65) put the day logs in
        // different weeks.
        dayLog("today", Date(), store, listOf(72f, 40f))
        dayLog("old", DateHelper.getDayAfter(Date(), -14), store, listOf(65f))

        val host = Robolectric.buildActivity(ReviewHost::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val list = host.findViewById<RecyclerView>(R.id.recycler_daylogs)
        // A zero MeasureSpec is UNSPECIFIED, letting the list size its content; the 1080 by 4000
        // layout then gives room for every row to be bound.
        list.measure(0, 0); list.layout(0, 0, 1080, 4000)
        shadowOf(Looper.getMainLooper()).idle()
        // Text of all rows in view order, so each label's value is the entry that follows it.
        val texts = ScreenText.of(list)

        // Two day logs fourteen days apart give two week-ending headers.
        assertEquals(2, texts.count { it.startsWith(host.getString(R.string.week_ending)) })
        // Today: two measured, one out of range; two weeks ago: one measured, in range.
        val measurements = texts.indices.filter { texts[it] == host.getString(R.string.measurements) }.map { texts[it + 1] }
        // Values follow the list order, so the current week comes before the older one.
        assertEquals(listOf("2", "1"), measurements)
        val outOfRange = texts.indices.filter { texts[it] == host.getString(R.string.out_of_range_count) }.map { texts[it + 1] }
        // Read the same way as the measurements; a label with no text after it would throw.
        assertEquals(listOf("1", "0"), outOfRange)
    }
}
