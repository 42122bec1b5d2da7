package com.bridabex.subtemp.reportview.dailyreport

import android.util.Size
import com.bridabex.subtemp.realm.pojos.MeasurementLogEntry
import com.bridabex.subtemp.realm.pojos.MeasurementSession
import com.bridabex.subtemp.realm.pojos.ReportTable
import com.bridabex.subtemp.realm.pojos.RowEntry
import com.bridabex.subtemp.realm.pojos.TimeInterval
import com.bridabex.subtemp.settings.notifications.util.getLocalizedTimeTitle

/** Where a measurement table names the item categories: a column on the left, or a row above. */
enum class CategoryTitleDisplay { Horizontal, Vertical }

/** The kinds of tables a daily report has; the configuration names them by these names. */
enum class DailyReportType { Measurements, Timers, Cooking, MultipleSessions;
    companion object {
        fun from(name: String?): DailyReportType =
            values().firstOrNull { it.name.equals(name, ignoreCase = true) } ?: Measurements
    }
}

/** One table of the daily report, as the configuration gives it. */
data class DailyReportTable(
    val key: String,
    val headerTitle: String,
    val order: Int,
    val type: DailyReportType,
    val showPlaten: Boolean,
    val showAmountCooked: Boolean,
    val categoryTitleDisplay: CategoryTitleDisplay
) {
    constructor(table: ReportTable) : this(
        table.key ?: "",
        table.headerTitle ?: "",
        table.order,
        DailyReportType.from(table.dailyReportTypeString),
        table.showPlaten,
        table.showAmountCooked,
        CategoryTitleDisplay.values().firstOrNull { it.name == table.categoryTitleDisplay } ?: CategoryTitleDisplay.Vertical
    )
}

/** What every table's pages share. */
class DailyReportParameters(
    val pageSize: Size,
    val dailyReportPaints: DailyReportPaints,
    val showTimeAliasRow: Boolean
)

/** The rows of one table column, in chunks of one category each. */
typealias MeasurementTableChunksColumn = List<List<RowEntry>>

val RowEntry.itemCategory: String
    get() = anyMeasurementLogEntry.itemCategory ?: ""

val RowEntry.fullName: String
    get() = anyMeasurementLogEntry.fullName ?: ""

val TimeInterval.localizedTimeTitle: String
    get() = getLocalizedTimeTitle(this)


/** The session measured last of the entry. */
val MeasurementLogEntry.lastMeasurementSession: MeasurementSession?
    get() = latestMeasurementSession

/** The item and container of the entry, as one key. */
val MeasurementLogEntry.productContainerKey: String
    get() = "${itemKey ?: ""}${containerKey ?: ""}"
