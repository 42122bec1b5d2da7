/*
 * Builds a PDF page holding a page header and a table of measurement and corrective actions, with
 * one row per MeasurementSession. buildActionReport creates the page and its vertical layout and
 * adds the header drawables. buildActionTable then makes the Table, writes the two title rows and
 * appends one data row per session in list order. Each data row has a product cell followed by
 * cells for each report section: the section's measurement action (subsection 0) and its
 * corrective action (subsection 1), both taken from the session's sorted actions. Cell order in
 * the data rows has to match the header's four-column blocks.
 */
package com.bridabex.subtemp.reportview.dailyreport

import android.content.Context
import android.graphics.Paint
import android.text.Layout
import com.bridabex.subtemp.R
import com.bridabex.subtemp.SubWayApplication
import com.bridabex.subtemp.realm.pojos.ActionNodeReportConfig
import com.bridabex.subtemp.realm.pojos.MeasurementLogEntry
import com.bridabex.subtemp.realm.pojos.MeasurementSession
import com.bridabex.subtemp.reportview.pdf.PDFPage
import com.bridabex.subtemp.reportview.pdf.Sizes
import com.bridabex.subtemp.reportview.pdf.Table
import com.bridabex.subtemp.reportview.pdf.TableRow
import com.bridabex.subtemp.reportview.pdf.VerticalLinearLayout
import com.bridabex.subtemp.utilities.DateHelper

class SubwayActionReportBuilder(
    val paints: DailyReportPaints,
        val pageWidth: Float,
        val pageHeight: Float,
        val pageHeaderBuilder: PageHeaderReportBuilder)
    : ActionReportBuilder {

    /**
     * Application context, fetched once when the builder is constructed and used here only to
     * resolve title strings from resources.
     */
    private val context: Context = SubWayApplication.getAppContext()
    private val actionFormatter =  ActionReportFormatter(paints)


    private fun buildActionTable(
        sessions: List<MeasurementSession>,
        mainVerticalLayout: VerticalLinearLayout,
        productName: (MeasurementLogEntry) -> String) {
        // Thirteen column widths: a 151-wide product column, then three blocks of 73, 73, 73 and
        // 114, each block 333 wide, for a total of 151 + 3 × 333 = 1150.
        val table = Table(
            cellWidths = listOf(151f, 73f, 73f, 73f, 114f, 73f, 73f, 73f, 114f, 73f, 73f, 73f, 114f),
            backgroundPaint = null,
            borderPaint = paints.defaultBorderPaint
        )
        // Titles are added before any session row, so the two header rows sit at the top of the
        // table.
        buildActionTableTitles(table)

        sessions.forEach {
            buildCorrectiveSessionRow(it, table, productName)
        }

        mainVerticalLayout.addDrawable(table)
    }

    /**
     * The first 17-high row has four cells covering all 13 columns: the product title, then three
     * coloured titles of four columns each. The second row therefore needs exactly 12 cells, which
     * the three calls of addSecondRowCells supply.
     */
    private fun buildActionTableTitles(table: Table) {
        // 1) measurement title row
        val topTitleRow = table.addRow(17f)
        // Because this cell spans two rows, the second header row adds no cell for the product
        // column.
        val firstColumnCell = topTitleRow.addCell().rowSpanned(2)
        val mainProductColumnTitle = context.getString(R.string.product)
        firstColumnCell.addText(mainProductColumnTitle, paints.defaultTextPaint)

        val firstLoggedActionCell = topTitleRow.addCell(paints.firstLoggedActionPaint)
        firstLoggedActionCell.colspanned(4)
        val firstLoggedActionTitle = context.getString(R.string.first_logged_temperature)
        firstLoggedActionCell.addText(firstLoggedActionTitle, paints.defaultWhiteTextPaint)

        val secondLoggedActionTitle = topTitleRow.addCell(paints.secondLoggedActionPaint)
        secondLoggedActionTitle.colspanned(4)
        val secondLoggedActionTitleText = context.getString(R.string.second_logged_temperature)
        secondLoggedActionTitle.addText(secondLoggedActionTitleText, paints.defaultWhiteTextPaint)

        val thirdLoggedActionTitle = topTitleRow.addCell(paints.thirdLoggedActionPaint)
        thirdLoggedActionTitle.colspanned(4)
        val thirdLoggedActionTitleText = context.getString(R.string.third_logged_temperature)
        thirdLoggedActionTitle.addText(thirdLoggedActionTitleText, paints.defaultWhiteTextPaint)

        // 2) actions row
        val secondTableRow = table.addRow(17f)

        // Adds the four sub-titles of one block. The three blocks differ only in background paint,
        // which is the same paint as the title cell above them.
        val addSecondRowCells = {
            paint: Paint ->
            // measurement cell
            val firstSecondRowCell = secondTableRow.addCell(paint)
            val dateTitleTitle = context.getString(R.string.measurement)
            firstSecondRowCell.addText(dateTitleTitle, paints.defaultWhiteTextPaint)

            // time cell
            val secondSecondRowCell = secondTableRow.addCell(paint)
            val timeTitleText = context.getString(R.string.time)
            secondSecondRowCell.addText(timeTitleText, paints.defaultWhiteTextPaint)

            // employee cell
            val thirdSecondRowCell = secondTableRow.addCell(paint)
            val employeeTitleText = context.getString(R.string.employee)
            thirdSecondRowCell.addText(employeeTitleText, paints.defaultWhiteTextPaint)

            // action taken cell
            val fourthSecondRowCell = secondTableRow.addCell(paint)
            val actionTakenTitleText = context.getString(R.string.action_taken)
            fourthSecondRowCell.addText(actionTakenTitleText, paints.defaultWhiteTextPaint)
        }

        // first logged action block
        addSecondRowCells(paints.firstLoggedActionPaint)

        // second logged action block
        addSecondRowCells(paints.secondLoggedActionPaint)

        // third logged action block
        addSecondRowCells(paints.thirdLoggedActionPaint)
    }

    /**
     * Adds one 22-high row: the product cell, then for each section index the measurement cells
     * and one corrective-action cell, adding blanks where no action matches.
     */
    private fun buildCorrectiveSessionRow(
        measurementSession: MeasurementSession,
        table: Table,
        productName: (MeasurementLogEntry) -> String) {

        val sortedActions = measurementSession.sortedActions
        val newRow = table.addRow(22f)
        val firstRowCell = newRow.addCell()
        // A session with no log entry gets a blank product cell.
        val mainProductText = measurementSession.measurementLogEntry?.let(productName) ?: ""
        firstRowCell.addText(mainProductText, paints.defaultTextPaint)
            .setAlignment(Layout.Alignment.ALIGN_NORMAL)
            .setLeftMargin(3f)

        // measurement section
        for (section in 0 until ActionNodeReportConfig.NUMBER_OF_SECTIONS) {
            // Only the first match in sortedActions order is shown, and later actions with the
            // same section and subsection are ignored. Each action must have an actionNode with a
            // reportConfig, since both are read with !!.
            val measurementAction = sortedActions.firstOrNull {
                it.actionNode!!.reportConfig!!.reportSection == section &&
                        it.actionNode!!.reportConfig!!.reportSubsection == 0
            }

            if (measurementAction != null) {
                // format returns a function that writes the measurement value into the row. It is
                // applied on the next line, before the time and employee cells.
                val measurementValue = actionFormatter.format(measurementAction)
                measurementValue(newRow)

                val timeCell = newRow.addCell()
                val timeString = DateHelper.dateToTimeString(measurementAction.date)
                timeCell.addText(timeString, paints.defaultTextPaint)

                val employeeCell = newRow.addCell()
                employeeCell.addText(measurementAction.userName, paints.defaultTextPaint)
            } else {
                // add 3 empty cells
                newRow.addCell()
                newRow.addCell()
                newRow.addCell()
            }

            val correctiveAction = sortedActions.firstOrNull {
                it.actionNode!!.reportConfig!!.reportSection == section &&
                        it.actionNode!!.reportConfig!!.reportSubsection == 1
            }
            if (correctiveAction != null) {
                val actionCell = newRow.addCell()
                // An action with no node or no action type leaves the cell text empty.
                val actionTakenText = correctiveAction.actionNode?.actionType?.title ?: ""
                actionCell.addText(actionTakenText, paints.defaultTextPaint)
            } else {
                // The empty cell still fills the action column, so the next section starts in its
                // own block.
                newRow.addCell()
            }

        }


    }

    /**
     * Each call creates a new page of pageWidth by pageHeight at Sizes.reportScale and fills it
     * with the header and the action table.
     */
    override fun buildActionReport(
        setSessions: List<MeasurementSession>,
        productName: (MeasurementLogEntry) -> String,
        showFooter: Boolean): PDFPage {

        val reportPage = PDFPage(pageWidth, pageHeight, Sizes.reportScale)
        val mainVerticalLayout = reportPage.addVerticalLinearLayout()

        // Header drawables are added before the table, so they come first in the vertical layout.
        for (headerDrawable in pageHeaderBuilder.buildPageHeader(reportPage)) {
            mainVerticalLayout.addDrawable(headerDrawable)
        }
        buildActionTable(setSessions, mainVerticalLayout, productName)

        return reportPage
    }
}
