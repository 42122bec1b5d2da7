/*
 * Builds one column's measurement table in which each category is a row spanning the full width
 * above its items. buildMeasurementTable sets the column widths, writes the title rows, then turns
 * each entry into a category row or a measurement row filled by buildMeasurementRow with
 * measurementItemName. Every table it builds repeats the title rows.
 */
package com.bridabex.subtemp.reportview.dailyreport

import android.text.Layout
import android.util.Size
import com.bridabex.subtemp.R
import com.bridabex.subtemp.realm.manager.DayLogManager
import com.bridabex.subtemp.realm.pojos.DayLog
import com.bridabex.subtemp.realm.pojos.MeasurementLogEntry
import com.bridabex.subtemp.reportview.pdf.Table
import com.bridabex.subtemp.rxfeedback.getString
import com.bridabex.subtemp.settings.notifications.util.LocalizationUtil
import com.bridabex.subtemp.utilities.DateHelper

/**
 * A measurement table whose categories are rows across the whole table, above their items.
 */
class HorizontalHeadersMeasurementTableReportBuilder(
    daylog: DayLog,
    paints: DailyReportPaints,
    showTimeAliasRow: Boolean,
    size: Size,
    pageHeaderBuilder: PageHeaderReportBuilder,
    private val measurementItemName: (MeasurementLogEntry) -> String
) : MeasurementTableReportBuilder<List<TableRowEntryType>>(daylog, paints, showTimeAliasRow, pageHeaderBuilder, size) {

    override fun buildMeasurementsTableTitles(table: Table) {
        // The first cell spans both title rows when the alias row is shown, so the Table places
        // the alias row's first cell in the second column, under the first interval.
        table.addRow(20f).also { row ->
            row.addCell().rowSpanned(if (showTimeAliasRow) 2 else 1)
                .addText(getString(R.string.temp_session), paints.defaultTextPaint)
            for (timeInterval in timeIntervals) {
                row.addCell(paints.timeIntervalsPaint)
                    .addText(timeInterval.localizedTimeTitle, paints.timeIntervalsTextPaint)
            }
        }
        if (showTimeAliasRow) {
            table.addRow(17f).also { row ->
                for (timeInterval in timeIntervals) {
                    row.addCell(paints.defaultBorderPaint).addText(timeInterval.localizedTimeAlias, paints.defaultTextPaint)
                }
            }
        }
        // Start times are keyed by interval key; an interval without a start time gets an empty
        // cell.
        val timesMap = DayLogManager.measurementLogStartTimes(daylog)
        table.addRow(17f).also { row ->
            row.addCell().addText(context.getString(R.string.time), paints.defaultTextPaint)
            for (timeInterval in timeIntervals) {
                row.addCell(paints.defaultBorderPaint)
                    .addText(timesMap[timeInterval.key]?.let { DateHelper.dateToTimeString(it) } ?: "", paints.defaultTextPaint)
            }
        }
        table.addRow(17f).also { row ->
            row.addCell().addText(context.getString(R.string.employee), paints.defaultTextPaint)
            // There is one cell per user, and the Table places these cells by position only, so
            // they line up with interval columns in order.
            for (user in DayLogManager.getUsersMeasurements(daylog)) {
                row.addCell(paints.defaultBorderPaint).addText(user, paints.defaultTextPaint)
            }
        }
    }

    override fun buildMeasurementTable(column: List<TableRowEntryType>): Table {
        // Widths are shares of the table width: with 4 intervals the name column takes 163 of 163
        // + 4 × 71 = 447, about 36% of the table.
        val columnWidths = mutableListOf(163f)
        timeIntervals.forEach { _ -> columnWidths.add(71f) }
        val table = Table(columnWidths, null, paints.defaultBorderPaint)
        buildMeasurementsTableTitles(table)
        for (entry in column) {
            // A category header spans every column and is left-aligned with a small margin; any
            // other entry becomes one measurement row.
            when (entry) {
                is TableRowEntryType.CategoryHeader -> table.addRow(rowHeight).addCell(paints.categoryPaint)
                    .colspanned(columnWidths.size)
                    .addText(LocalizationUtil.localizeCategory(entry.itemCategory), paints.categoryTextPaint)
                    .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                    .setLeftMargin(3f)
                is TableRowEntryType.MeasurementRowEntry ->
                    buildMeasurementRow(entry.rowEntry, table.addRow(rowHeight), measurementItemName)
            }
        }
        return table
    }
}
