/*
 * Turns the measurement sessions of all given log entries into PDF pages for one table. Sessions
 * are flattened, sorted, and converted to view models that carry their list index.
 * TimerPageDivider then splits the models into pages by each model's rowSpan, and
 * TimerReportBuilder draws each page under a header titled from the table. With no sessions, the
 * result is an empty list.
 */
package com.bridabex.subtemp.reportview.dailyreport

import com.bridabex.subtemp.realm.pojos.MeasurementLogEntry
import com.bridabex.subtemp.reportview.pdf.PDFPage
import com.bridabex.subtemp.settings.notifications.util.getLocalizedFullItemName
import com.bridabex.subtemp.settings.notifications.util.getLocalizedTableHeaderTitle

class TimerRenderer(
    private val table: DailyReportTable,
    private val pageDivider: TimerPageDivider,
    private val parameters: DailyReportParameters,
    private val headerWithTitle: (String) -> PageHeaderReportBuilder
): TableRenderer {

    override fun render(mles: List<MeasurementLogEntry>): List<PDFPage> {
        val pagesToAdd = mutableListOf<PDFPage>()
        // Sessions are sorted by localized full item name, then by the date of the first
        // measurement action. Each session needs a log entry, because both names are read with !!.
        // On a tie, o1 also needs a first action with a date.
        val sessions = mles.flatMap { it.measurementSessions }.sortedWith(Comparator { o1, o2 ->
            val firstString = o1.measurementLogEntry?.let { getLocalizedFullItemName(it) }!!
            val secondString = o2.measurementLogEntry?.let { getLocalizedFullItemName(it) }!!
            var compareVal =firstString.compareTo(secondString)
            if (compareVal == 0) {
                compareVal = o1.firstMeasurementAction?.date!!
                    .compareTo(o2.firstMeasurementAction?.date)
            }
            compareVal
        })
        val sessionModels = sessions.mapIndexed { index,  session ->
            TimerModelsBuilder().sessionToViewModel(session, index)  }



        if (sessionModels.isNotEmpty()) {
            val reportBuilder = TimerReportBuilder(headerWithTitle(getLocalizedTableHeaderTitle(table)),
            parameters.pageSize, parameters.dailyReportPaints)

            // clustering the rows if they span multiple pages
            val rowspansByIndex = sessionModels.map { it.rowSpan }
            val dividedIndexes = pageDivider.divide(rowspansByIndex)
            val pages = dividedIndexes.map {
                val itemsForPage = sessionModels.slice(it)
                reportBuilder.buildPreppingReportPage(itemsForPage)
            }
            pagesToAdd.addAll(pages)
        }
        return pagesToAdd
    }
}
