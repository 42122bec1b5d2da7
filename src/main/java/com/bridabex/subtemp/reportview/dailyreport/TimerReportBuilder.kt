/*
 * Lays out the prepping page from timer view models. TimerModelsBuilder turns a session into a
 * model holding its item name and sorted actions. buildPreppingReportPage writes the page header
 * and then one table. In it, each model's first row carries the item cell, which spans one sub-row
 * per action, and each further action gets a row of its own.
 */
package com.bridabex.subtemp.reportview.dailyreport

import android.text.Layout
import android.util.Size
import com.bridabex.subtemp.R
import com.bridabex.subtemp.realm.pojos.Action
import com.bridabex.subtemp.realm.pojos.MeasurementSession
import com.bridabex.subtemp.reportview.pdf.PDFPage
import com.bridabex.subtemp.reportview.pdf.Sizes
import com.bridabex.subtemp.reportview.pdf.Table
import com.bridabex.subtemp.rxfeedback.getString
import com.bridabex.subtemp.settings.notifications.util.getLocalizedFullItemName
import com.bridabex.subtemp.utilities.DateHelper

/** One timed session of the report: its item and its actions in order, one sub-row each. */
class TimerViewModel(val index: Int, val itemName: String, val actions: List<Action>) {
    /**
     * This is at least one, so a session with no actions still takes a row.
     */
    val rowSpan: Int
        get() = maxOf(1, actions.size)
}

class TimerModelsBuilder {
    fun sessionToViewModel(session: MeasurementSession, index: Int): TimerViewModel =
        TimerViewModel(index, session.measurementLogEntry?.let { getLocalizedFullItemName(it) } ?: "", session.sortedActions)
}

/**
 * The prepping (timers) page: per session, the item, then each action's time, value and employee.
 */
class TimerReportBuilder(
    private val pageHeaderBuilder: PageHeaderReportBuilder,
    private val size: Size,
    private val paints: DailyReportPaints
) {
    private val formatter = ActionReportFormatter(paints)

    fun buildPreppingReportPage(models: List<TimerViewModel>): PDFPage {
        val page = PDFPage(size.width, size.height, Sizes.reportScale)
        val layout = page.addVerticalLinearLayout()
        pageHeaderBuilder.buildPageHeader(page).forEach { layout.addDrawable(it) }
        // Five columns given as shares of 100, stretched to the content width.
        val table = Table(listOf(30f, 15f, 20f, 20f, 15f), null, paints.defaultBorderPaint)
        table.fixedWidth = page.contentWidth
        table.addRow(17f).also { row ->
            listOf(R.string.product, R.string.time, R.string.measurement, R.string.action_taken, R.string.employee).forEach {
                row.addCell(paints.categoryPaint).addText(getString(it), paints.categoryTextPaint)
            }
        }
        for (model in models) {
            val first = table.addRow(22f)
            // Because this cell spans rowSpan rows, the Table starts the model's following rows at
            // the second column.
            first.addCell().rowSpanned(model.rowSpan).addText(model.itemName, paints.defaultTextPaint)
                .setAlignment(Layout.Alignment.ALIGN_NORMAL).setLeftMargin(3f)
            if (model.actions.isEmpty()) {
                // With no actions the row still gets its four remaining cells, so their borders
                // are drawn.
                repeat(4) { first.addCell() }
            }
            model.actions.forEachIndexed { i, action ->
                val row = if (i == 0) first else table.addRow(22f)
                row.addCell().addText(DateHelper.dateToTimeString(action.date), paints.defaultTextPaint)
                // When the action has no value, an empty cell holds the measurement column.
                if (action.value != null) formatter.format(action)(row) else row.addCell()
                row.addCell().addText(action.actionNode?.actionType?.title ?: "", paints.defaultTextPaint)
                row.addCell().addText(action.userName ?: "", paints.defaultTextPaint)
            }
        }
        layout.addDrawable(table)
        // The page holds every model given; nothing here splits them across pages.
        return page
    }
}
