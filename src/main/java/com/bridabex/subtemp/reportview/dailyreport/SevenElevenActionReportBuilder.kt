/*
 * Builds a PDF page listing corrective actions, one table row per measurement session.
 * buildActionReport creates the page, stacks the page header drawables first, then adds the table
 * beneath them in one vertical layout. The table gets a header row, then a row for each session in
 * input order. Every row fills four cells to line up with the four column weights. An empty
 * session list yields a page with the header and the title row only.
 */
package com.bridabex.subtemp.reportview.dailyreport

import android.content.Context

import com.bridabex.subtemp.R
import com.bridabex.subtemp.SubWayApplication
import com.bridabex.subtemp.realm.pojos.MeasurementSession
import com.bridabex.subtemp.reportview.pdf.PDFPage
import com.bridabex.subtemp.reportview.pdf.Sizes
import com.bridabex.subtemp.reportview.pdf.Table
import com.bridabex.subtemp.reportview.pdf.VerticalLinearLayout
import com.bridabex.subtemp.settings.notifications.util.getLocalizedFullItemName
import com.bridabex.subtemp.utilities.DateHelper

class SevenElevenActionReportBuilder(val paints: DailyReportPaints,
                                     val pageWidth: Float,
                                     val pageHeight: Float,
                                     val pageHeaderBuilder: PageHeaderReportBuilder) : ActionReportBuilder {

    private val context: Context = SubWayApplication.getAppContext()
    private val actionFormatter = ActionReportFormatter(paints)

    override fun buildActionReport(setSessions: List<MeasurementSession>): PDFPage {
        val page = PDFPage(pageWidth, pageHeight, Sizes.reportScale)
        val verticalLinearLayout = page.addVerticalLinearLayout()

        pageHeaderBuilder.buildPageHeader(page).forEach {
            verticalLinearLayout.addDrawable(it)
        }

        buildActionTable(setSessions, verticalLinearLayout)

        return page
    }

    private fun buildActionTable(setSessions: List<MeasurementSession>,
                                 verticalLinearLayout: VerticalLinearLayout) {

        // Four column weights, one for each cell that the title row and each session row add, in
        // order.
        val table = Table(listOf(1.5f, 1.0f, 1.0f, 2.0f), null, paints.defaultBorderPaint)
        buildActionTableTitles(table)
        setSessions.forEach {
            buildCorrectiveSessionRow(it, table)
        }
        verticalLinearLayout.addDrawable(table)
    }

    private fun buildActionTableTitles(table: Table) {
        val row = table.addRow(17.0f)
        row.addCell(paints.categoryPaint).addText(context.getString(R.string.product), paints.categoryTextPaint)
        row.addCell(paints.categoryPaint).addText(context.getString(R.string.time), paints.categoryTextPaint)
        row.addCell(paints.categoryPaint).addText(context.getString(R.string.measurement), paints.categoryTextPaint)
        row.addCell(paints.categoryPaint).addText(context.getString(R.string.action_taken), paints.categoryTextPaint)
    }

    private fun buildCorrectiveSessionRow(session: MeasurementSession, table: Table) {
        val row = table.addRow(22.0f)
        // A missing log entry leaves the product cell blank rather than skipping it, so later
        // cells keep their columns.
        row.addCell().addText(session.measurementLogEntry?.let { getLocalizedFullItemName(it) }
                ?: "", paints.defaultTextPaint)
        val firstMeasurementAction = session.firstMeasurementAction

        if (firstMeasurementAction != null) {
            row.addCell().addText(DateHelper.dateToTimeString(firstMeasurementAction.date), paints.defaultTextPaint)
            // The formatter returns a function that writes into the row; it is applied here right
            // after the time cell.
            actionFormatter.format(firstMeasurementAction)(row)

        } else {
            // Two blank cells fill the time and measurement columns when there is no first action,
            // so the action text still lands in the fourth column.
            row.addCell()
            row.addCell()
        }

        // Skips the first sorted action and joins the rest with the default ", " separator. For
        // example, actions A, B, C give "B, C". An action with no node or type adds an empty
        // entry. One or no actions give an empty string.
        val otherActions = session.sortedActions.drop(1).joinToString(transform = { it.actionNode?.actionType?.title
                ?: "" })

        row.addCell().addText(otherActions, paints.defaultTextPaint)
    }
}
