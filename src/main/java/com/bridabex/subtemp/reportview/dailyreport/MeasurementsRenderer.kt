/*
 * Turns a day's measurement log entries into PDF report pages. It loads the task metadata and
 * checklists for the entries, then builds one row per distinct item, program, container, task meta
 * and daily flag, sorted by category and then full name. The table's category title display picks
 * the layout. Horizontal flattens the rows with category header rows, and any other value regroups
 * rows by category inside each page range. In both layouts the page divider decides which slices
 * of rows go on each page.
 */
package com.bridabex.subtemp.reportview.dailyreport

import com.bridabex.nomeMp.useCase.TaskUseCase
import com.bridabex.subtemp.realm.pojos.DayLog
import com.bridabex.subtemp.realm.pojos.MeasurementLogEntry
import com.bridabex.subtemp.realm.pojos.RowEntry
import com.bridabex.subtemp.realm.pojos.extentions.MeasurementLogEntryType
import com.bridabex.subtemp.realm.pojos.extentions.type
import com.bridabex.subtemp.reportview.pdf.PDFPage
import com.bridabex.subtemp.settings.notifications.util.getLocalizedTableHeaderTitle

class MeasurementsRenderer(
    private val dayLog: DayLog,
    private val table: DailyReportTable,
    private val pageDivider: PageDivider,
    private val parameters: DailyReportParameters,
    private val headerWithTitle: (String) -> PageHeaderReportBuilder
) : TableRenderer {

    override fun render(mles: List<MeasurementLogEntry>): List<PDFPage> {
        val pages = mutableListOf<PDFPage>()
        val taskMetaKeys = mles.map { it.taskMetaKey }.toSet()
        // Task metas for the day log's store are fetched in one call and keyed by their key; a
        // group whose key is absent gets a null meta and a null checklist.
        val taskMetas = TaskUseCase.loadTaskMetas(dayLog.store.number, taskMetaKeys)
            .associateBy { it.key }
        val checklistIds = taskMetas.values.map { it.checkListId }.toSet()
        val checklists = TaskUseCase.loadChecklists(checklistIds).associateBy { it.id }

        // Group by item, program, container, taskMeta, daily?
        val measurements = mles.groupBy {
            "${it.itemKey} ${it.measurementProgram.key} ${it.containerKey} ${it.taskMetaKey} ${it.type() is MeasurementLogEntryType.Daily}"
        }.map {
            // All entries in a group share one taskMetaKey, so the first entry's key stands for
            // the whole group.
            val taskMeta = taskMetas[it.value.first().taskMetaKey]
            RowEntry(it.value, taskMeta, taskMeta?.let { meta -> checklists[meta.checkListId] })
        }.sortedWith(compareBy({ it.itemCategory }, { it.fullName }))

        // Names are built from one representative entry per row, keyed by product container key
        // plus item category.
        val itemNameBuilder = itemNameBuilder(measurements.map { it.anyMeasurementLogEntry }) {
            it.productContainerKey + it.itemCategory
        }

        when (table.categoryTitleDisplay) {
            CategoryTitleDisplay.Horizontal -> {
                val groups = measurements.groupBy { it.itemCategory }
                // An empty category adds no header, so category "" with 2 rows followed by "Dairy"
                // with 1 row yields 4 entries: two rows, a header, one row.
                val entries = groups.map { group ->
                    listOfNotNull(
                        if (group.key.isNotEmpty()) TableRowEntryType.CategoryHeader(group.key) else null,
                    ) + group.value.map {
                        TableRowEntryType.MeasurementRowEntry(it)
                    }
                }.flatten()
                val builder = HorizontalHeadersMeasurementTableReportBuilder(
                    dayLog,
                    parameters.dailyReportPaints,
                    parameters.showTimeAliasRow,
                    parameters.pageSize,
                    headerWithTitle(getLocalizedTableHeaderTitle(table)),
                    itemNameBuilder
                )
                // Header row positions in the flattened list go to the divider with the entry
                // count; in the example above that is [2].
                val dividerRows = entries.mapIndexedNotNull { index, tableRowEntryType ->
                    if (tableRowEntryType is TableRowEntryType.CategoryHeader) index else null
                }
                pageDivider.divide(entries.size, dividerRows).forEach {
                    // Ranges index the flattened list, so a page's slices include header entries
                    // as well as measurement rows.
                    val rowEntries = it.ranges.map { range -> entries.slice(range) }
                    pages += builder.buildMeasurementReportPage(rowEntries, pageDivider.columnsPerPage, it.showFooter)
                }
            }
            else -> {
                val builder = VerticalHeadersMeasurementTableReportBuilder(
                    dayLog,
                    parameters.dailyReportPaints,
                    parameters.showTimeAliasRow,
                    parameters.pageSize,
                    headerWithTitle(getLocalizedTableHeaderTitle(table)),
                    itemNameBuilder
                )
                // Here the divider sees only the row count, and each range is regrouped by
                // category afterward, so a category split across ranges appears in each.
                pageDivider.divide(measurements.size).forEach { divider ->
                    val rows = divider.ranges.map { range ->
                        measurements.slice(range).groupBy { it.itemCategory }.values.toList()
                    }
                    pages += builder.buildMeasurementReportPage(rows, pageDivider.columnsPerPage, divider.showFooter)
                }
            }
        }
        return pages
    }
}
