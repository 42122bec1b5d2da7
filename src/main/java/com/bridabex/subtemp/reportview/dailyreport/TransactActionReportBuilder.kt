/*
 * Builds one PDF page that lists measurement sessions as a four-column table of product, final
 * temperature, time and actions taken. buildActionReport puts the page header first, then the
 * table's header row and one row per session, then wraps the table in a horizontal layout and, if
 * asked, adds a legend footer. Cells go into a row in the order they are added, so the data cells
 * for each session must follow the same order as the header cells in buildTableHeader.
 */
package com.bridabex.subtemp.reportview.dailyreport

import android.text.Layout
import android.text.SpannableStringBuilder

import com.bridabex.subtemp.R
import com.bridabex.subtemp.SubWayApplication
import com.bridabex.subtemp.realm.pojos.MeasurementLogEntry
import com.bridabex.subtemp.realm.pojos.MeasurementSession
import com.bridabex.subtemp.realm.pojos.extentions.getNextActionNode
import com.bridabex.subtemp.reportview.pdf.HorizontalLayout
import com.bridabex.subtemp.reportview.pdf.PDFPage
import com.bridabex.subtemp.reportview.pdf.PDFRect
import com.bridabex.subtemp.reportview.pdf.Sizes
import com.bridabex.subtemp.reportview.pdf.Table
import com.bridabex.subtemp.reportview.pdf.Text
import com.bridabex.subtemp.reportview.pdf.ZYDrawable
import com.bridabex.subtemp.rxfeedback.getString
import com.bridabex.subtemp.utilities.DateHelper
import com.bridabex.subtemp.utilities.append

class TransactActionReportBuilder(
        val paints: DailyReportPaints,
        val pageWidth: Float,
        val pageHeight: Float,
        val pageHeaderBuilder: PageHeaderReportBuilder
) : ActionReportBuilder, PageFooterReportBuilder {

    /**
     * Application context, used only to resolve the header titles in buildTableHeader.
     */
    private val context = SubWayApplication.getAppContext()
    /**
     * One formatter shared by all rows, which fills the temperature cell and makes the per-action
     * text.
     */
    private val actionFormatter = ActionReportFormatter(paints)

    override fun buildActionReport(
            sessions: List<MeasurementSession>,
            productName: (MeasurementLogEntry) -> String,
            showFooter: Boolean
    ): PDFPage {
        val page = PDFPage(pageWidth, pageHeight, Sizes.reportScale)
        val verticalPageLayout = page.addVerticalLinearLayout()
        pageHeaderBuilder.buildPageHeader(page).forEach { verticalPageLayout.addDrawable(it) }

        // Four column widths, one per header cell, in the same order as the header titles.
        val table = Table(listOf(25F, 15F, 10F, 35F), null, paints.defaultBorderPaint)
        table.fixedWidth = page.contentWidth
        buildTableHeader(table)
        sessions.forEach { measuredAction ->
            val nextPathAction = measuredAction.getNextActionNode()?.takeIf { !it.isVirtual }
            // Each action after the first counts as a line, plus one for a pending next step. For
            // example, three actions and a next node give 3 lines, so 45f; one action and no next
            // node give 0, so the height is raised to the 24f floor.
            val linesCount =
                    (measuredAction.actions.size - 1) + (if (nextPathAction == null) 0 else 1)
            val row = table.addRow((linesCount * 15f).coerceAtLeast(24f))
            val triggeredAction = measuredAction.firstMeasurementAction
            val finalMeasuredAction = measuredAction.lastMeasurementAction
            if (finalMeasuredAction != null) {
                val productItem = row.addCell()
                // The session must have a measurementLogEntry here; a null one throws at the `!!`.
                productItem.addText(productName(measuredAction.measurementLogEntry!!), paints.defaultTextPaint).apply {
                    alignment = Layout.Alignment.ALIGN_NORMAL
                    leftMargin = 3f
                }
                // An unmeasured final action gets a red n/a cell in place of the formatted
                // temperature, so the column count stays the same.
                if (!finalMeasuredAction.notMeasured) {
                    actionFormatter.format(
                            finalMeasuredAction,
                            finalMeasuredAction.measurementSession?.chosenItemName,
                            null
                    ).invoke(row)
                } else {
                    row.addCell().addText(getString(R.string.n_a), paints.outOfRangeTextPaint)
                }

                row.addCell().addText(DateHelper.dateToTimeString(finalMeasuredAction.date), paints.defaultTextPaint)

                val actions = SpannableStringBuilder()
                // An in-range first measurement is not listed as an action
                val actionsToAdd = if (triggeredAction?.isInRange == true) 1 else 0
                // Each listed action is a check mark in the success color, its type title, and
                // then its formatted text in green when in range or red when out of range.
                measuredAction.sortedActions.drop(actionsToAdd).forEachIndexed { index, action ->
                    actions.append(getString(R.string.check_symbol), R.color.colorSuccess)
                    actions.append(action.actionNode?.actionType?.title ?: "")
                    val actionText = actionFormatter.actionFormatText(action)
                    val textColor = if (action.isInRange) R.color.colorSuccess else R.color.colorFailure
                    if (actionText.isNotEmpty()) {
                        actions.append(" $actionText", textColor)
                    }
                    // A newline goes only between entries. For example, with 4 sorted actions and
                    // one skipped, indices 0 to 2 are listed and only 0 and 1 get a newline after
                    // them.
                    if (index < measuredAction.sortedActions.size - actionsToAdd - 1) {
                        actions.append("\n")
                    }
                }
                // A pending next step is added on its own line, marked with a red X.
                if (nextPathAction != null) {
                    actions.append("\n")
                    actions.append("X ", R.color.colorFailure)
                    actions.append(nextPathAction.actionType?.title ?: "")
                }

                row.addCell().addText(actions, paints.defaultTextPaint).apply {
                    alignment = Layout.Alignment.ALIGN_NORMAL
                    leftMargin = 2f
                }
            }
        }
        // Spans the page content area from the left margin to the right margin and down to the
        // bottom margin, so the table fills the content width.
        val reportLayout = HorizontalLayout().apply {
            left = page.leftMargin
            right = page.pageWidth - page.rightMargin
            fixedWidth = page.contentWidth
            bottom = page.pageHeight - page.bottomMargin
            addDrawable(table)
        }
        verticalPageLayout.addDrawable(reportLayout)
        if (showFooter) {
            buildPageFooter(page).forEach { verticalPageLayout.addDrawable(it) }
        }
        return page
    }

    private fun buildTableHeader(table: Table) {
        // Header row, 17f high, with category-styled cells in the same column order as the data
        // rows.
        val row = table.addRow(17f)
        fun rectFromString(title: Int) {
            val item = row.addCell(paints.categoryPaint)
            item.addText(context.getString(title), paints.categoryTextPaint)
        }
        rectFromString(R.string.product)
        rectFromString(R.string.final_temperature)
        rectFromString(R.string.time)
        rectFromString(R.string.actions)
    }

    /**
     * Legend that explains the check and X marks used in the actions column. The layout is created
     * through the page and then returned so the caller can place it.
     */
    override fun buildPageFooter(pdfPage: PDFPage): List<ZYDrawable> {
        val width = pdfPage.contentWidth
        val rect = pdfPage.addVerticalLinearLayout()
        val text = SpannableStringBuilder()
        text.append(getString(R.string.check_symbol), R.color.colorSuccess)
        text.append(" ").append(getString(R.string.action_taken)).append(" - ")
        text.append(getString(R.string.x), R.color.colorFailure)
        text.append(" ").append(getString(R.string.action_not_taken))
        val home = Text(text, paints.defaultTextPaint).apply {
            alignment = Layout.Alignment.ALIGN_NORMAL
            fixedHeight = 12.5f
            fixedWidth = width
            leftMargin = 5f
        }
        rect.addDrawable(home)
        PDFRect(null).apply {
            fixedHeight = 5f
        }
        return listOf(rect)
    }
}
