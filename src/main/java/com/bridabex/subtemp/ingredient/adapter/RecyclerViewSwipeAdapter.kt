/*
 * Shows a list of day logs grouped by week in a RecyclerView, where each null entry stands for a
 * week header, except a null in the last position, which shows a progress row. The list lives in
 * dayLogs and is replaced whole by updateDataSet, and a header row reads the date of the entry
 * right after it. A scroll listener added at construction asks the load-more listener for more
 * rows once the last visible row comes within five of the end, and it does not ask again until
 * setLoaded is called. Each item row fills its numbers from Realm statistics when the log is
 * synced or has no time schedule, and otherwise from a header built from the log's local data.
 * Clicks go to the interaction listener, either with one log or with the ids of one week's logs.
 */
package com.bridabex.subtemp.ingredient.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bridabex.subtemp.R
import com.bridabex.subtemp.SubWayApplication
import com.bridabex.subtemp.realm.RealmService
import com.bridabex.subtemp.realm.daos.DailyMeasureStatisticsDAO
import com.bridabex.subtemp.realm.daos.TimeIntervalStatisticsDAO
import com.bridabex.subtemp.realm.pojos.DayLog
import com.bridabex.subtemp.rxfeedback.getString
import com.bridabex.subtemp.sync.DayLogHeaderJson
import com.bridabex.subtemp.sync.DayLogToHeaderJson
import com.bridabex.subtemp.utilities.DateHelper
import com.bridabex.subtemp.utilities.OnLoadMoreListener
import com.bridabex.subtemp.utilities.UserDefaults
import com.bridabex.subtemp.utilities.getLastSelectedTenant
import com.bridabex.subtemp.utilities.localizedDate
import com.bridabex.subtemp.utilities.localizedDateTime

import java.util.ArrayList
import java.util.Date
import java.util.Locale

/**
 * The recyclerView argument is used only to attach the scroll listener and is not stored, so the
 * adapter must still be set on that view by the caller.
 */
class RecyclerViewSwipeAdapter(private var dayLogs:List<DayLog?>, private val mListener: OnReviewDayLogAdapterInteractionListener,recyclerView: RecyclerView) : RecyclerView.Adapter<RecyclerViewSwipeAdapter.ViewHolder>() {
    /**
     * Number of rows from the end at which more data is requested: with 20 rows and the last
     * visible at position 15, 20 <= 15 + 5 holds and a load starts.
     */
    private val visibleThreshold = 5
    private var lastVisibleItem: Int = 0
    private var totalItemCount: Int = 0
    /**
     * True from the moment a load-more request is made until setLoaded is called, which blocks
     * repeated requests while data is arriving.
     */
    private var loading: Boolean = false
    private var onLoadMoreListener: OnLoadMoreListener? = null

    init {

        //add your recyclerView in the constructor and set the layoutmanager to it.
        if (recyclerView.layoutManager is LinearLayoutManager) {

            val linearLayoutManager = recyclerView.getLayoutManager() as LinearLayoutManager
            recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // When the user starts dragging but the list cannot scroll further down, no
                    // positive dy ever reaches onScrolled, for example when all rows fit on
                    // screen. A fake downward scroll of 1 is sent so the threshold check still
                    // runs.
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        if (! recyclerView.canScrollVertically(1))
                            onScrolled(recyclerView,0, 1)
                    }

                }
                override fun onScrolled(view: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(view, dx, dy)
                    // Counts are read fresh on every scroll event, so they follow changes made
                    // through updateDataSet.
                    totalItemCount = linearLayoutManager!!.getItemCount()
                    lastVisibleItem = linearLayoutManager!!.findLastVisibleItemPosition()
                    // Only downward scrolls can start a load; scrolling up never does.
                    if (dy > 0){
                        // The totalItemCount > 0 check keeps an empty list from asking for more
                        // rows.
                        if (!loading && totalItemCount <= lastVisibleItem + visibleThreshold && totalItemCount >0){
                            if (onLoadMoreListener != null) {
                                onLoadMoreListener!!.onLoadMore()
                            }
                            // The flag is set whether or not a listener is registered, so a
                            // listener added later gets no call until setLoaded runs.
                            loading = true
                        }
                    }
                }
            })
        }
    }

    /**
     * Must be called by the owner once the requested rows are in, otherwise no further load-more
     * request is made.
     */
    fun setLoaded(){
        loading = false
    }

    fun setOnLoadMoreListener(onLoadMoreListener: OnLoadMoreListener?) {
        this.onLoadMoreListener = onLoadMoreListener
    }

    /**
     * One holder kind per view type: header, item and progress, created in onCreateViewHolder and
     * told apart with is checks in onBindViewHolder.
     */
    sealed class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        class ViewHolderHeader(itemView: View) : ViewHolder(itemView) {

            private val headerTitle: TextView = itemView.findViewById(R.id.headerTitle)
            val parentContainer: RelativeLayout = itemView.findViewById(R.id.parentContainer)
            val headerIcon : ImageView = itemView.findViewById(R.id.headerIcon)

            /**
             * Builds the title from the week-ending text and the localized date that
             * DateHelper.weekEndingDate derives from the given day.
             */
            fun init(week:Date){
                val weekEnding = itemView.getContext().getString(R.string.week_ending)
                val endOfWeekStringDate =
                    localizedDate(DateHelper.weekEndingDate(week))
                headerTitle.text = "$weekEnding $endOfWeekStringDate"
            }
        }

        /**
         * Holds the views of one day log row and computes every shown figure from the log each
         * time init is called.
         */
        class ViewHolderItem(itemView: View) : ViewHolder(itemView) {

            private lateinit var title: TextView
            private lateinit var updatedDateValue: TextView
            private lateinit var missedSessionsCount: TextView
            private lateinit var missedSessionsCountValue: TextView
            private lateinit var measurements: TextView
            private lateinit var measurementsValue: TextView
            private lateinit var dailyMeasurementValue: TextView
            private lateinit var requiredCompletedTasksContainer: ConstraintLayout
            private lateinit var requiredCompletedTasks: TextView
            private lateinit var requiredCompletedTasksValue: TextView
            private lateinit var outOfRange: TextView
            private lateinit var outOfRangeValue: TextView
            private lateinit var image: ImageButton
            /**
             * Nullable, but onBindViewHolder uses it with !!, so the item layout must contain
             * parentContainer.
             */
            var parentContainer: ConstraintLayout?
            init {
                parentContainer = itemView.findViewById(R.id.parentContainer)
                initUI(itemView)
            }

            private fun initUI(itemView: View) {
                // The title view is looked up with the title id from androidx.media's R class, not
                // the app's, so the item layout must use that id.
                title = itemView.findViewById(androidx.media.R.id.title)
                updatedDateValue = itemView.findViewById(R.id.updatedDateValue)
                missedSessionsCount = itemView.findViewById(R.id.missedSessionsCount)
                missedSessionsCountValue = itemView.findViewById(R.id.missedSessionsCountValue)
                measurements = itemView.findViewById(R.id.measurements)
                measurementsValue = itemView.findViewById(R.id.measurementsValue)
                dailyMeasurementValue = itemView.findViewById(R.id.dailyMeasurementValue)
                requiredCompletedTasksContainer=itemView.findViewById(R.id.requiredCompletedTasksContainer)
                requiredCompletedTasks = itemView.findViewById(R.id.requiredCompletedTasks)
                requiredCompletedTasksValue = itemView.findViewById(R.id.requiredCompletedTasksValue)
                outOfRange = itemView.findViewById(R.id.outOfRange)
                outOfRangeValue = itemView.findViewById(R.id.outOfRangeValue)
                image = itemView.findViewById(R.id.originImage)
            }

            /**
             * Remote logs use remoteLastUpdatedDate and local ones lastUpdatedDate; either may be
             * null, which clears the date text in init.
             */
            private fun computeDayLogDateWithTime(dayLog:DayLog): Date? {
                return if(dayLog.isRemote) {
                    dayLog.remoteLastUpdatedDate
                }else {
                    dayLog.lastUpdatedDate
                }
            }

            // an interval counts as missed when nothing was measured or it was never started
            private fun computeMissedIntervals(dayLog:DayLog): Int {
                // Synced logs and logs without a time schedule read interval stats from Realm; the
                // rest convert local data to a header. With intervals measuring 2, 0 and 4 items,
                // all started, the count is 1.
                return if(dayLog.isSynced || dayLog.timeSchedule == null) {
                    TimeIntervalStatisticsDAO(RealmService.getmRealm()).statsForDayLog(dayLog.id).count {
                        it.measuredItems <= 0 || it.startedDate == null
                    }
                }else {
                    DayLogToHeaderJson.convertHeaderFromLocalData(dayLog, dayLog.jsonVersion).measureStats.count {
                        it.measuredItems <= 0 || it.startedDate == null
                    }
                }
            }


            /**
             * Lists the measured item count of each interval joined by " ,", so counts 3, 0 and 5
             * give "3 ,0 ,5" and no intervals give an empty string.
             */
            private fun computeMeasurementLogs(dayLog: DayLog): String {
                return if(dayLog.isSynced || dayLog.timeSchedule == null){
                    (TimeIntervalStatisticsDAO(RealmService.getmRealm()).statsForDayLog(dayLog.id).map {
                        it.measuredItems.toString()
                    }).joinToString(" ,")
                }else{
                    DayLogToHeaderJson.convertHeaderFromLocalData(dayLog, dayLog.jsonVersion).measureStats.map {
                        it.measuredItems.toString()
                    }.joinToString(" ,")
                }
            }

            /**
             * Null when there are no daily stats, which makes init hide the daily measurement
             * view.
             */
            private fun computeDailyMeasurementSessions(dayLog: DayLog):Int? {
                val totalMeasurement = if(dayLog.isSynced || dayLog.timeSchedule == null){
                    DailyMeasureStatisticsDAO(RealmService.getmRealm()).dailyMeasureStatsForDayLog(dayLog.id)?.totalMeasurements
                }else {
                    DayLogToHeaderJson.convertHeaderFromLocalData(dayLog, dayLog.jsonVersion).dailyMeasureStats?.totalMeasurements
                }
                return totalMeasurement
            }

            /**
             * A non-null header means local data is used; the DAO is only read when header is
             * null.
             */
            private fun computeDailyRequiredCompletedTasks(dayLog: DayLog, header: DayLogHeaderJson? = null): Pair<Int?, Int?> {
                val dao = DailyMeasureStatisticsDAO(RealmService.getmRealm())
                return if( header != null) {
                    val stats = header.dailyMeasureStats
                    Pair(stats?.requiredTasks, stats?.completedTasks)
                }else {
                    val stats= dao.dailyMeasureStatsForDayLog(dayLog.id)
                    Pair(stats?.requiredTasks, stats?.completedTasks)
                }
            }

            /**
             * Sums required and completed tasks over all intervals, skipping nulls. Required
             * values 2, null and 3 give 5, while a total stays null if every interval has null for
             * it.
             */
            private fun computeTimeIntervalsRequiredCompletedTasks(dayLog: DayLog, header: DayLogHeaderJson? = null): Pair<Int?, Int?> {
                val dao = TimeIntervalStatisticsDAO(RealmService.getmRealm())
                var requiredTasks: Int? = null
                var completedTasks: Int? = null
                if(header != null) {
                    val timeIntervals = header.measureStats
                   timeIntervals.forEach {
                       val requireTasks = it.requiredTasks
                       if( requireTasks != null) {
                           val requiredTasksIntValue = requireTasks.toInt()
                           requiredTasks = if( requiredTasks != null) {
                               requiredTasks!! + requiredTasksIntValue
                           }else {
                               requiredTasksIntValue
                           }
                       }
                        val completedTask = it.completedTasks
                        if( completedTask != null) {
                            val completedTaskIntValue = completedTask.toInt()
                            completedTasks = if( completedTasks != null) {
                                completedTasks!! + completedTaskIntValue
                            }else {
                                completedTaskIntValue
                            }
                        }
                    }
                }else{
                    val timeIntervals = dao.statsForDayLog(dayLog.id)
                    timeIntervals.forEach {
                        val requireTasks = it.requiredTasks
                        if( requireTasks != null) {
                            val requiredTasksIntValue = requireTasks.toInt()
                            requiredTasks = if( requiredTasks != null) {
                                requiredTasks!! + requiredTasksIntValue
                            }else {
                                requiredTasksIntValue
                            }
                        }
                        val completedTask = it.completedTasks
                        if( completedTask != null) {
                            val completedTaskIntValue = completedTask.toInt()
                            completedTasks = if( completedTasks != null) {
                                completedTasks!! + completedTaskIntValue
                            }else {
                                completedTaskIntValue
                            }
                        }
                    }
                }
                return Pair(requiredTasks, completedTasks)
            }

            /**
             * Merges interval and daily totals separately for required and completed tasks: both
             * present are added, one present is kept, none gives null. Intervals 5 required and 3
             * completed with daily 1 required and no completed give 6 and 3.
             */
            private fun requiredCompletedTasks(dayLog:DayLog, header :DayLogHeaderJson? = null): RequiredCompletedTasks? {
                val (timeIntervalsRequiredTasks, timeIntervalsCompletedTasks) = computeTimeIntervalsRequiredCompletedTasks(dayLog, header)
                var requiredTasks = timeIntervalsRequiredTasks
                var completedTasks = timeIntervalsCompletedTasks
                val (dailyRequiredTasks, dailyCompletedTasks) = computeDailyRequiredCompletedTasks(dayLog,header)
                requiredTasks = if(requiredTasks != null && dailyRequiredTasks!= null) {
                    requiredTasks!! + dailyRequiredTasks
                }else {
                    if(requiredTasks == null && dailyRequiredTasks!= null) {
                        dailyRequiredTasks
                    }else {
                        if(requiredTasks != null && dailyRequiredTasks == null){
                            requiredTasks
                        }else {
                            null
                        }
                    }
                }
                completedTasks = if( completedTasks != null && dailyCompletedTasks != null) {
                    completedTasks!! + dailyCompletedTasks
                }else {
                    if(completedTasks == null && dailyCompletedTasks != null) {
                        dailyCompletedTasks
                    }else {
                        if(completedTasks != null && dailyCompletedTasks == null) {
                            completedTasks
                        }else {
                            null
                        }
                    }
                }
                // A result exists only when both merged totals are non-null, so a log with
                // required tasks but no completed count shows no task row.
                return if(requiredTasks != null && completedTasks != null) {
                    RequiredCompletedTasks(requiredTasks!!, completedTasks!!)
                }else {
                    null
                }
            }

            /**
             * Uses the same source rule as the other methods: a header from local data only for
             * unsynced logs that have a time schedule.
             */
            private fun computeRequiredCompletedTasks(dayLog: DayLog):RequiredCompletedTasks? {
                val header = if(!dayLog.isSynced && dayLog.timeSchedule != null) DayLogToHeaderJson.convertHeaderFromLocalData(dayLog, dayLog.jsonVersion) else null
                return requiredCompletedTasks(dayLog, header)
            }

            /**
             * Out-of-range count is, per interval, measured minus in-range items, plus daily total
             * minus in-range measurements. Intervals (4, 3) and (2, 2) with daily (5, 1) give 1 +
             * 0 + 4 = 5.
             */
            private fun computeOutOfRange(dayLog: DayLog): Int {
                val measureStatsArray = if(!dayLog.isSynced && dayLog.timeSchedule != null) {
                    val header = DayLogToHeaderJson.convertHeaderFromLocalData(dayLog, dayLog.jsonVersion)
                    // Missing daily stats in the header add zero.
                    val dailyMeasurements = if( header.dailyMeasureStats != null)header.dailyMeasureStats.totalMeasurements - header.dailyMeasureStats.inRangeMeasurements else 0
                    val measureStat =
                        header.measureStats.fold(0) { currentTotal, stat ->
                            currentTotal + stat.measuredItems - stat.inRangeItems
                        }
                    measureStat + dailyMeasurements
                }else {
                    // The Realm path uses the same sum, with missing daily stats or missing totals
                    // counted as zero.
                    val timeStatsOutOfRange = TimeIntervalStatisticsDAO(RealmService.getmRealm()).statsForDayLog(dayLog.id).fold(0) { currentTotal, stat ->
                        currentTotal + stat.measuredItems - stat.inRangeItems
                    }
                    val dailyStats = DailyMeasureStatisticsDAO(RealmService.getmRealm()).dailyMeasureStatsForDayLog(dayLog.id)
                    val totalMeasurements = dailyStats?.totalMeasurements
                    val inRangeMeasurements = dailyStats?.inRangeMeasurements
                   val dailyOutOfRange = if(totalMeasurements != null && inRangeMeasurements != null){
                       totalMeasurements - inRangeMeasurements
                    }else {
                       0
                   }
                    dailyOutOfRange + timeStatsOutOfRange
                }
                return measureStatsArray
            }

            /**
             * The log must be non-null; onBindViewHolder only sends entries here whose view type
             * is item, which getItemViewType gives only to non-null entries.
             */
            fun init(daylog:DayLog?){
                title.text =
                    localizedDate(daylog!!.realDay)

                // The update date is only written when one exists. Otherwise the view is
                // cleared.
                if(computeDayLogDateWithTime(daylog) != null) {
                    // Read again for the text, so the source is queried twice.
                    val dateAndTime = computeDayLogDateWithTime(daylog)
                    updatedDateValue.text = localizedDateTime(dateAndTime!!)
                } else {
                    updatedDateValue.text = ""
                }
                missedSessionsCountValue.text = computeMissedIntervals(daylog).toString()
                measurementsValue.text = computeMeasurementLogs(daylog)
                // This is computed twice, once for the check and once for the text, and each call
                // reads the stats again. The view is made visible here and hidden when there are
                // no daily stats.
                if(computeDailyMeasurementSessions(daylog) != null) {
                    dailyMeasurementValue.visibility = View.VISIBLE
                    dailyMeasurementValue.text = String.format(Locale.getDefault(), getString(R.string.plus_daily_measure_stat), computeDailyMeasurementSessions(daylog))
                } else {
                    dailyMeasurementValue.visibility = View.GONE
                }
                val requiredCompletedTasksPair = computeRequiredCompletedTasks(daylog)
               // The task row is shown only when totals exist and required tasks are above zero.
               // The text gets completed tasks first, then required ones.
               if(requiredCompletedTasksPair != null && requiredCompletedTasksPair.requiredTasks > 0) {
                   requiredCompletedTasksPair.let {
                       requiredCompletedTasksContainer.visibility = View.VISIBLE
                       requiredCompletedTasks.visibility = View.VISIBLE
                       requiredCompletedTasksValue.visibility = View.VISIBLE
                       requiredCompletedTasksValue.text = getString(R.string.required_tasks_completed_tasks, it.completedTasks, it.requiredTasks)
                   }
               } else {
                   requiredCompletedTasksContainer.visibility = View.GONE
                   requiredCompletedTasks.visibility = View.GONE
                   requiredCompletedTasksValue.visibility = View.GONE
               }
                outOfRangeValue.text = computeOutOfRange(daylog).toString()

                // Unsynced local logs, synced local logs and remote logs each get their own origin
                // icon.
                if (!daylog.isRemote) {
                    image.setImageDrawable(ContextCompat.getDrawable(SubWayApplication.getAppContext(), if (daylog.isSynced) R.drawable.local_log_synced else R.drawable.local_log))
                } else {
                    image.setImageDrawable(ContextCompat.getDrawable(SubWayApplication.getAppContext(), R.drawable.cloud_green))
                }

            }
        }

        /**
         * Footer row shown while more logs load, for a null entry in the last position.
         */
        class ProgressViewHolder(v: View) : ViewHolder(v) {
            var progressBar: ProgressBar = v.findViewById(R.id.progressBar1)
        }

    }


    interface OnReviewDayLogAdapterInteractionListener {
        /**
         * onBindViewHolder passes false here only when the last selected tenant has weekly reports
         * available, and true otherwise, including when no tenant is stored.
         */
        fun weeklyDayLogSelected(daylogs: ArrayList<String>, concatenatedDayLogs: Boolean) //concatenatedDayLogs = true means that all day logs on the period are concatenated
        fun dayLogSelected(dayLog: DayLog?)
    }

    companion object {
        /**
         * View type codes returned by getItemViewType and matched in onCreateViewHolder.
         */
        private const val TYPE_HEADER = 0
        private const val TYPE_ITEM = 1
        private const val TYPE_PROG = 2
    }

    override fun getItemCount(): Int {
        return dayLogs.size
    }

    /**
     * A null entry in the last position is always a progress row, never a header. For [null, A, B,
     * null] the types are header, item, item, progress.
     */
    override fun getItemViewType(position: Int): Int {
        return if(dayLogs[position] == null) {
            if (position == dayLogs.size - 1) TYPE_PROG
            else TYPE_HEADER
        }else {
            TYPE_ITEM
        }
    }

    /**
     * Replaces the list and redraws every row; setLoaded is a separate call.
     */
    fun updateDataSet(dayLogs: List<DayLog?>) {
        this.dayLogs = dayLogs
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val dayLog = dayLogs[position]
        if (holder is ViewHolder.ViewHolderHeader) {
            // A header takes its week from the next entry, so a header must never be last or
            // followed by another null, or the !! throws.
            val day = dayLogs[position + 1]!!.day
            holder.init(day)
            holder.headerIcon.visibility = View.VISIBLE
            // Collects the ids of the logs after this header up to the next null or the end. For
            // [null, A, B, null, C], clicking the first header selects A and B.
            holder.parentContainer.setOnClickListener{
                val dayLogsSelected = ArrayList<String>()
                for (i in position + 1 until itemCount) {
                    if(dayLogs[i] == null) break
                    dayLogsSelected.add(dayLogs[i]!!.id)
                }
                // Starts as true and becomes false only when a stored tenant reports
                // isWeeklyReportAvailable.
                var weeklyAvail = true
                UserDefaults().getLastSelectedTenant()?.let {
                    if(it.isWeeklyReportAvailable)weeklyAvail = false
                }
                mListener.weeklyDayLogSelected(dayLogsSelected, weeklyAvail)
            }
        }else if(holder is ViewHolder.ViewHolderItem){
            holder.init(dayLog)
            // Passes the log bound to this row, captured in the click listener at bind time.
            holder.parentContainer!!.setOnClickListener{
                mListener.dayLogSelected(dayLog)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Any view type other than the three known ones throws, so getItemViewType and this switch
        // must stay in step.
        val viewHolder :ViewHolder?
        when (viewType) {
            TYPE_HEADER -> {
                val v1 = LayoutInflater.from(parent.context).inflate(R.layout.daylog_group, parent, false)
                viewHolder = ViewHolder.ViewHolderHeader(v1)
            }
            TYPE_ITEM -> {
                val v = LayoutInflater.from(parent.context).inflate(R.layout.daylog_item, parent, false)
                viewHolder = ViewHolder.ViewHolderItem(v)
            }
            TYPE_PROG -> {
                val v = LayoutInflater.from(parent.context).inflate(R.layout.progressbar, parent, false)
                viewHolder = ViewHolder.ProgressViewHolder(v)
            }
            else -> throw RuntimeException("there is no type that matches the type $viewType + make sure your using types correctly")
        }
        return viewHolder
    }

    /**
     * Totals for one day log, built only when both required and completed counts are known.
     */
    data class RequiredCompletedTasks(var requiredTasks: Int, var completedTasks:Int)
}
