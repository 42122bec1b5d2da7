/*
 * Turns one day log into the pages of a PDF report. buildPages groups every measurement log entry
 * of the day, timed and daily, under the report tables its program lists, and renders each group
 * with a renderer chosen by table type. It then appends a corrective-actions page for sessions
 * that have more than one action, using a builder chosen by tenant. Pages are built once, lazily,
 * and buildDocument draws them numbered from 1.
 */
package com.bridabex.subtemp.reportview.dailyreport

import android.graphics.Typeface
import android.graphics.pdf.PdfDocument
import com.bridabex.subtemp.SubWayApplication
import com.bridabex.subtemp.realm.RealmService
import com.bridabex.subtemp.realm.daos.ReportThemeDAO
import com.bridabex.subtemp.realm.manager.DayLogManager
import com.bridabex.subtemp.realm.pojos.DayLog
import com.bridabex.subtemp.realm.pojos.MeasurementLogEntry
import com.bridabex.subtemp.realm.pojos.Tenant
import com.bridabex.subtemp.reportview.pdf.PDFPage
import com.bridabex.subtemp.reportview.pdf.Sizes
import com.bridabex.subtemp.utilities.UserDefaults
import com.bridabex.subtemp.utilities.getLastSelectedTenant

/**
 * The daily report of a day log as a PDF: one set of pages per report table of the programs
 * measured that day (in the tables' order; entries of programs without tables go to one
 * measurements table), then the corrective actions in the tenant's layout.
 */
class DailyReportBuilder(private val dayLog: DayLog) {

    private val context = SubWayApplication.getAppContext()
    /**
     * Read once when the builder is created, so a later tenant change does not affect this report.
     */
    private val tenant: Tenant = getLastSelectedTenant(UserDefaults())

    val pages: List<PDFPage> by lazy { buildPages() }

    fun buildDocument(): PdfDocument {
        val document = PdfDocument()
        // Numbering is one-based: the first page in the list is drawn as page 1.
        pages.forEachIndexed { index, page -> page.drawInto(document, index + 1) }
        return document
    }

    private fun paints(): DailyReportPaints {
        val theme = ReportThemeDAO(RealmService.getmRealm()).getReportThemeForTenant(tenant.tenantId)
        // Without a stored theme, the paints keep their own default colours.
        return if (theme == null) DailyReportPaints(context, Typeface.DEFAULT, Sizes.reportScale)
        else DailyReportPaints(
            context, Typeface.DEFAULT, Sizes.reportScale, theme.tableHeaderColor, theme.timeIntervalsBackgroundColor,
            theme.timeIntervalsTextColor, theme.pageTitleTextColor, theme.headerTextColor
        )
    }

    private fun buildPages(): List<PDFPage> {
        val paints = paints()
        // The alias row is shown when at least one enabled interval has a non-empty localized
        // alias.
        val showTimeAliasRow = DayLogManager.getEnabledTimeIntervals(dayLog).any { !it.localizedTimeAlias.isNullOrEmpty() }
        val parameters = DailyReportParameters(Sizes.landscapeA4, paints, showTimeAliasRow)
        val headerWithTitle = { title: String -> PageHeaderReportBuilder(dayLog, title, paints) }

        // Timed entries come first in their logs' order, followed by the day's daily entries.
        val entries = dayLog.measurementLogs.flatMap { it.measurementLogEntries } + dayLog.dailyMeasurementLogEntries
        // Entries whose program lists no report tables all land in this one measurements table.
        // Its order is 0, so it sorts before any table with a positive order.
        val defaultTable = DailyReportTable("", context.getString(com.bridabex.subtemp.R.string.temp_log), 0,
            DailyReportType.Measurements, false, false, CategoryTitleDisplay.Vertical)
        // Tables are grouped by DailyReportTable's equals and hashCode, and insertion order is
        // kept. An entry listed under two tables appears in both groups.
        val byTable = LinkedHashMap<DailyReportTable, MutableList<MeasurementLogEntry>>()
        for (entry in entries) {
            val tables = entry.measurementProgram?.reportTables?.map { DailyReportTable(it) }.orEmpty()
            for (table in tables.ifEmpty { listOf(defaultTable) }) {
                byTable.getOrPut(table) { mutableListOf() } += entry
            }
        }

        val pages = mutableListOf<PDFPage>()
        // The sort is stable, so tables with equal order keep their first-seen order; orders 2, 0,
        // 1 render as 0, 1, 2.
        for ((table, mles) in byTable.entries.sortedBy { it.key.order }) {
            pages += renderer(table, parameters, headerWithTitle).render(mles)
        }

        // Only sessions with more than one action count; when every session has zero or one
        // action, no action page is added.
        val correctedSessions = entries.flatMap { it.measurementSessions }.filter { it.actions.size > 1 }
        if (correctedSessions.isNotEmpty()) {
            val size = parameters.pageSize
            val header = headerWithTitle(context.getString(com.bridabex.subtemp.R.string.actions))
            // Checked in order: Tenant.subway, then any tenant whose name contains "eleven" in any
            // case; every other tenant gets TransactActionReportBuilder.
            val builder: ActionReportBuilder = when {
                tenant == Tenant.subway -> SubwayActionReportBuilder(paints, size.width.toFloat(), size.height.toFloat(), header)
                tenant.name.contains("eleven", ignoreCase = true) ->
                    SevenElevenActionReportBuilder(paints, size.width.toFloat(), size.height.toFloat(), header)
                else -> TransactActionReportBuilder(paints, size.width.toFloat(), size.height.toFloat(), header)
            }
            // Calls the one-argument form. Unless a builder overrides it, the interface default
            // passes getLocalizedFullItemName names and shows the footer.
            pages += builder.buildActionReport(correctedSessions)
        }
        return pages
    }

    /**
     * Chooses how a table's entries become pages from the table's type; Measurements tables are
     * split into two columns of up to 25 rows each.
     */
    private fun renderer(
        table: DailyReportTable,
        parameters: DailyReportParameters,
        headerWithTitle: (String) -> PageHeaderReportBuilder
    ): TableRenderer = when (table.type) {
        DailyReportType.Measurements ->
            MeasurementsRenderer(dayLog, table, PageDivider(COLUMNS_PER_PAGE, ROWS_PER_COLUMN), parameters, headerWithTitle)
        DailyReportType.Timers -> TimerRenderer(table, TimerPageDivider(ROWS_PER_COLUMN), parameters, headerWithTitle)
        DailyReportType.Cooking -> object : TableRenderer {
            override fun render(mles: List<MeasurementLogEntry>): List<PDFPage> {
                val builder = CookingReportBuilder(headerWithTitle(table.headerTitle), parameters.pageSize, parameters.dailyReportPaints)
                // Each session is one row, with 25 rows per page; for example, 60 sessions give
                // pages of 25, 25 and 10 rows.
                return mles.flatMap { it.measurementSessions }.chunked(ROWS_PER_COLUMN).map { builder.buildMeasurementReportPage(it) }
            }
        }
        DailyReportType.MultipleSessions -> object : TableRenderer {
            override fun render(mles: List<MeasurementLogEntry>): List<PDFPage> {
                val builder = MultipleSessionsReportBuilder(
                    headerWithTitle(table.headerTitle), parameters.pageSize, parameters.dailyReportPaints,
                    table.showPlaten, table.showAmountCooked, itemNameBuilder(mles) { it.itemKey ?: "" }
                )
                // An entry without sessions still gets one row with a null session, so it appears
                // on the report.
                val rows = mles.flatMap { mle ->
                    mle.measurementSessions.map { MultipleSessionsReportBuilder.RowViewModel(mle, it) }
                        .ifEmpty { listOf(MultipleSessionsReportBuilder.RowViewModel(mle, null)) }
                }.chunked(ROWS_PER_COLUMN)
                // Passes true for the last chunk only; when there are no entries there are no
                // chunks, and the table yields no pages.
                return rows.mapIndexed { index, chunk -> builder.buildMeasurementReportPage(chunk, index == rows.size - 1) }
            }
        }
    }

    companion object {
        /**
         * ROWS_PER_COLUMN goes to both page dividers and sets the chunk size for cooking and
         * multiple-session pages.
         */
        private const val COLUMNS_PER_PAGE = 2
        private const val ROWS_PER_COLUMN = 25
    }
}
