/*
 * Lays out one column of a daily report's measurements as a PDF table: the time intervals are the
 * columns and the measurement items, grouped by category, are the rows. buildMeasurementTable sets
 * the column widths, then calls buildMeasurementsTableTitles to add the header rows, then adds one
 * row per entry. Each chunk opens with a rotated category cell that spans all of its rows. The
 * inherited buildMeasurementRow fills each entry row using the item-name function.
 */
package com.bridabex.subtemp.reportview.dailyreport

import android.text.Layout
import android.util.Size

import com.bridabex.subtemp.R
import com.bridabex.subtemp.realm.manager.DayLogManager
import com.bridabex.subtemp.realm.pojos.DayLog
import com.bridabex.subtemp.realm.pojos.MeasurementLogEntry
import com.bridabex.subtemp.reportview.pdf.Table
import com.bridabex.subtemp.reportview.pdf.Text
import com.bridabex.subtemp.rxfeedback.getString
import com.bridabex.subtemp.settings.notifications.util.LocalizationUtil
import com.bridabex.subtemp.settings.notifications.util.getLocalizedTimeAlias
import com.bridabex.subtemp.settings.notifications.util.getLocalizedTimeTitle
import com.bridabex.subtemp.utilities.DateHelper

/**
 * measurementItemName gives the label text for each entry row and is passed unchanged to
 * buildMeasurementRow for every entry.
 */
class VerticalHeadersMeasurementTableReportBuilder(daylog: DayLog,
                                                   paints: DailyReportPaints,
                                                   showTimeAliasRow: Boolean,
                                                   size: Size,
                                                   pageHeaderBuilder: PageHeaderReportBuilder,
                                                   private val measurementItemName: (MeasurementLogEntry) -> String) : MeasurementTableReportBuilder<MeasurementTableChunksColumn>(daylog, paints, showTimeAliasRow, pageHeaderBuilder, size) {
    override fun buildMeasurementsTableTitles(table: Table) {
        // columns titles row
        table.addRow(20f).also { row ->
            row.addCell().rowSpanned(if (showTimeAliasRow) 4 else 3)
            // Spans the alias row too when that row is present, so the session label sits beside
            // both interval title rows.
            row.addCell().rowSpanned(if (showTimeAliasRow) 2 else 1)
                    .addText(getString(R.string.temp_session), paints.defaultTextPaint)
            for (timeInterval in timeIntervals) {
                row.addCell(paints.timeIntervalsPaint)
                        .addText(timeInterval.localizedTimeTitle, paints.timeIntervalsTextPaint)
            }
        }

        if (showTimeAliasRow) {
            // column intervals alias title row
            table.addRow(17f).also { row ->
                for (timeInterval in timeIntervals) {
                    row.addCell(paints.defaultBorderPaint)
                            .addText(timeInterval.localizedTimeAlias, paints.defaultTextPaint)
                }
            }
        }

        val timesMap = DayLogManager.measurementLogStartTimes(daylog)
        // columns start time row
        table.addRow(17f).also { row ->
            row.addCell().addText(context.getString(R.string.time), paints.defaultTextPaint)
            for (timeInterval in timeIntervals) {
                // Intervals with no logged start time still get a bordered cell, so later cells
                // stay under their own interval.
                if (timesMap.containsKey(timeInterval.key)) {
                    row.addCell(paints.defaultBorderPaint)
                            .addText(DateHelper.dateToTimeString(timesMap[timeInterval.key]),
                                    paints.defaultTextPaint)
                } else {
                    row.addCell(paints.defaultBorderPaint)
                            .addText("", paints.defaultTextPaint)
                }
            }
        }

        // columns users row
        table.addRow(17f).also { row ->
            row.addCell().addText(context.getString(R.string.employee), paints.defaultTextPaint)
            for (user in DayLogManager.getUsersMeasurements(daylog)) {
                row.addCell(paints.defaultBorderPaint)
                        .addText(user, paints.defaultTextPaint)
            }
        }
    }

    override fun buildMeasurementTable(column: MeasurementTableChunksColumn): Table {
        val columnWidths = ArrayList<Float>()
        // the category column is shown when any chunk's first entry has a category
        val displayItemCategories = column.any { categoryChunk -> categoryChunk[0].itemCategory.isNotEmpty() }
        if (displayItemCategories) {
            // Added first so that the category cell, which is created first in each entry row,
            // lands in this narrow column.
            columnWidths.add(28f)
        }
        columnWidths.add(163f)
        // With categories and two intervals the widths are [28, 163, 71, 71], 333 in total.
        timeIntervals.forEach { _ -> columnWidths.add(71f) }

        val table = Table(columnWidths, null, paints.defaultBorderPaint)
        buildMeasurementsTableTitles(table)

        column.forEach { categoryChunk ->
            val entry = categoryChunk[0]
            table.addRow(rowHeight)
                    .also { row ->
                        if (displayItemCategories) {
                            row.addCell(paints.categoryPaint).also { cell ->
                                cell.rowSpanned(categoryChunk.size)
                                cell.addText(LocalizationUtil.localizeCategory(entry.itemCategory), paints.categoryTextPaint)
                                        .setDirection(Text.Direction.Vertical)
                                        .setAlignment(Layout.Alignment.ALIGN_CENTER)
                                        .setMaxLines(1)
                            }
                        }

                        buildMeasurementRow(entry, row, measurementItemName)
                    }

            // The remaining entries of the chunk get rows without a category cell, since the
            // spanned cell above already covers that column.
            for (i in 1 until categoryChunk.size) {
                table.addRow(rowHeight)
                        .also { row ->
                            buildMeasurementRow(categoryChunk[i], row, measurementItemName)
                        }
            }
        }
        return table
    }
}
