/*
 * Builds one PDF report page with a table of measurement log entries, one row per entry. Columns
 * are the product, an optional platen, an optional cooked amount, the final temperature, the time,
 * and the actions taken or still pending in the entry's session. buildMeasurementReportPage stacks
 * three things in a vertical layout: the page header drawables, the table wrapped in a horizontal
 * layout bounded by the page margins, and, if asked, the legend from buildPageFooter. The header
 * cells, the column widths and each row's cells all follow the same showPlaten and
 * showAmountCooked flags, so they must stay in the same order.
 */
package com.bridabex.subtemp.reportview.dailyreport

import android.text.Layout
import android.text.SpannableStringBuilder
import android.util.Size
import com.bridabex.subtemp.R
import com.bridabex.subtemp.SubWayApplication
import com.bridabex.subtemp.realm.pojos.Action
import com.bridabex.subtemp.realm.pojos.MeasurementLogEntry
import com.bridabex.subtemp.realm.pojos.MeasurementSession
import com.bridabex.subtemp.realm.pojos.extentions.nextActionNode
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
import kotlin.math.max

class MultipleSessionsReportBuilder(val 
                                    pageHeaderBuilder: PageHeaderReportBuilder,
                                      val size: Size,
                                      val paints: DailyReportPaints,
                                      val showPlaten: Boolean,
                                      val showAmountCooked: Boolean,
                                      val itemName: (MeasurementLogEntry) -> String) : PageFooterReportBuilder {

    private val pageWidth: Float = size.width.toFloat()
    private val pageHeight: Float = size.height.toFloat()

    private val context = SubWayApplication.appContext

    private val actionFormatter = ActionReportFormatter(paints)

    /**
     * Adds a 17-unit header row whose titles must follow the column order used for the width list
     * in buildMeasurementReportPage.
     */
    private fun buildTableHeader(table: Table) {
        val row = table.addRow(17f)
        fun addHeader(titleResource: Int) {
            val rect = row.addCell(paints.categoryPaint)
            rect.addText(context.getString(titleResource), paints.categoryTextPaint)
        }

        addHeader(R.string.product)

        if (showPlaten) {
            addHeader(R.string.platen)
        }

        if (showAmountCooked) {
            addHeader(R.string.amount_cooked)
        }

        addHeader(R.string.final_temperature)
        addHeader(R.string.time)
        addHeader(R.string.actions)
    }

    fun buildMeasurementReportPage(rowViewModels: List<RowViewModel>, showFooter: Boolean): PDFPage {

        val page = PDFPage(pageWidth, pageHeight, Sizes.reportScale)
        val baseLayout = page.addVerticalLinearLayout()
        val headerDrawables = pageHeaderBuilder.buildPageHeader(page)

        for (drawable in headerDrawables) {
            baseLayout.addDrawable(drawable)
        }

        // Column widths: product, optional platen and amount cooked, final temperature, time, actions
        val firstRowWidth = 25f
        // The list length must equal the number of cells added per row. That is six widths (25,
        // 15, 15, 15, 10, 35) with both flags on and four (25, 15, 10, 35) with both off.
        val columWidths = mutableListOf(firstRowWidth)
        if (showPlaten) {
            columWidths.add(15f)
        }
        if (showAmountCooked) {
            columWidths.add(15f)
        }

        columWidths.addAll(listOf(15f, 10f, 35f))

        val table = Table(columWidths, null, paints.defaultBorderPaint)
        table.fixedWidth = page.contentWidth

        buildTableHeader(table)
        var rect: PDFRect

        for (viewModel in rowViewModels) {

            // The height grows with the sub-row count but never drops below 24. For example, 3
            // sub-rows give 45, and 1 sub-row gives 24.
            var row = table.addRow(max(24f, viewModel.numberOfSubrows * 15f))
            // Section: Displaying name of product
            val productText = itemName(viewModel.measurementLogEntry)

            rect = row.addCell()

            rect.addText(productText, paints.defaultTextPaint)
                    .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                    .setLeftMargin(3f)

            val session = viewModel.session

            // Used below to decide whether the first action is left out of the actions column.
            val firstAction = session?.firstMeasurementAction

            if (showPlaten) {
                // The cell is still added for a null session so that later columns stay aligned.
                rect = row.addCell()
                if (session != null) {
                    val platenName = session.platen?.platenName ?: ""
                    rect.addText(platenName, paints.defaultTextPaint)
                }
            }

            if (showAmountCooked) {
                rect = row.addCell()
                if (session != null) {
                    rect.addText(session.cookedAmount ?: "", paints.defaultTextPaint)
                }
            }

            // Section: Displaying the last measurement
            val lastMeasurementAction: Action? = session?.lastMeasurementAction

            if (lastMeasurementAction != null) {
                // Displaying related information:

                if (!lastMeasurementAction.notMeasured) {
                    // The formatter returns a function that is applied to the row to fill the
                    // final-temperature column. A not-measured action shows N/A in the
                    // out-of-range paint instead.
                    actionFormatter.format(lastMeasurementAction).invoke(row)
                } else {
                    row.addCell().addText(getString(R.string.n_a), paints.outOfRangeTextPaint)
                }

                // Display time:
                rect = row.addCell()
                val timeString = DateHelper.dateToTimeString(lastMeasurementAction.date)
                rect.addText(timeString, paints.defaultTextPaint)

            } else {
                // Two empty cells stand in for the temperature and time columns when there is no
                // last measurement.
                row.addCell()
                row.addCell()
            }

            // Display actions:
            val spannableString = SpannableStringBuilder()

            // An in-range first measurement is dropped from the list. For example, 4 sorted
            // actions whose first is in range produce 3 lines.
            val skips = if (firstAction?.isInRange == true) 1 else 0
            session?.sortedActions?.drop(skips)?.forEachIndexed { index, action ->
                spannableString.append(getString(R.string.check_symbol), R.color.colorSuccess)
                spannableString.append(action.actionNode?.actionType?.title)

                val amount = actionFormatter.actionFormatText(action)

                val amountColor = if (action.isInRange) R.color.colorSuccess else R.color.colorFailure
                if (amount.isNotEmpty()) {
                    spannableString.append(" $amount", amountColor)
                }

                // Adds a line break between entries but not after the last one. With 4 actions and
                // one skipped, indices 0 to 2 are shown and only 0 and 1 get a newline.
                if (index < session.sortedActions!!.size - skips - 1) {
                    spannableString.append("\n")
                }
            }

            // A pending step is listed with a red X only when its node is not virtual. This
            // matches the extra sub-row counted in numberOfSubrows.
            val visibleNextActionNode = session?.nextActionNode?.takeIf { !it.isVirtual }
            if (visibleNextActionNode != null) {
                spannableString.append("\n")
                spannableString.append("X ", R.color.colorFailure)
                spannableString.append(visibleNextActionNode.actionType?.title ?: "")
            }

            row.addCell().addText(spannableString, paints.defaultTextPaint)
                    .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                    .setLeftMargin(2f)
        }

        val finalizedTable = HorizontalLayout()
        finalizedTable.left = page.leftMargin
        finalizedTable.right = page.pageWidth - page.rightMargin
        finalizedTable.fixedWidth = page.contentWidth
        finalizedTable.bottom = page.pageHeight - page.bottomMargin

        finalizedTable.addDrawable(table)

        baseLayout.addDrawable(finalizedTable)

        if (showFooter) {
            val footerDrawables = buildPageFooter(page)
            for (drawable in footerDrawables) {
                baseLayout.addDrawable(drawable)
            }
        }

        return page
    }

    /**
     * Builds a one-line legend explaining the check mark and the X used in the actions column. It
     * is placed 5 units from the top, has a fixed height of 12.5 and spans the page content width.
     */
    override fun buildPageFooter(pdfPage: PDFPage): List<ZYDrawable> {
        val width = pdfPage.contentWidth
        val verticalLayout = pdfPage.addVerticalLinearLayout()
        val stringBuilder = SpannableStringBuilder()
        stringBuilder.append(getString(R.string.check_symbol), R.color.colorSuccess)
        stringBuilder.append(" ")
        stringBuilder.append(getString(R.string.action_taken))
        stringBuilder.append(" - ")
        stringBuilder.append(getString(R.string.x), R.color.colorFailure)
        stringBuilder.append(" ")
        stringBuilder.append(getString(R.string.action_not_taken))
        val text = Text(stringBuilder, paints.defaultTextPaint)
        text.setAlignment(Layout.Alignment.ALIGN_NORMAL)
        text.fixedHeight = 12.5f
        text.fixedWidth = width
        text.setLeftMargin(5f)
        text.top = 5f

        verticalLayout.addDrawable(text)

        PDFRect(null).fixedHeight = 5f

        return listOf(verticalLayout)
    }

    data class RowViewModel(val measurementLogEntry: MeasurementLogEntry, val session: MeasurementSession?) {
        /**
         * This is the session's action count minus one, plus one for a non-virtual next action,
         * and it is 1 when there is no session. For example, 3 actions plus a pending step give 3.
         * With no actions and nothing pending it gives -1, but the row height still stays at 24.
         */
        val numberOfSubrows: Int
            get() {
                val session = session ?: return 1
                val amountOfExistingActions = session.actions.size - 1
                val hasUnperformedAction = session.nextActionNode?.isVirtual == false
                val amountOfUnperformedActions = if (hasUnperformedAction) 1 else 0
                return amountOfExistingActions + amountOfUnperformedActions
            }
    }
}
