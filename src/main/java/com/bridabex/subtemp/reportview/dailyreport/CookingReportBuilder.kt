/*
 * Builds one PDF page of cooking records. The page header's elements are stacked in a vertical
 * layout, followed by a four-column table. The table has a header row of product, amount cooked,
 * temperature and time, then one row per session. Each row is filled from the session's first
 * measurement action. ActionReportFormatter fills the temperature cell unless the action is marked
 * notMeasured, in which case an N/A cell in the out-of-range paint is added instead.
 */
package com.bridabex.subtemp.reportview.dailyreport

import android.util.Size
import com.bridabex.subtemp.R
import com.bridabex.subtemp.SubWayApplication
import com.bridabex.subtemp.realm.pojos.MeasurementSession
import com.bridabex.subtemp.reportview.pdf.PDFPage
import com.bridabex.subtemp.reportview.pdf.Sizes
import com.bridabex.subtemp.reportview.pdf.Table
import com.bridabex.subtemp.utilities.DateHelper

class CookingReportBuilder(
    val pageHeaderBuilder: PageHeaderReportBuilder,
    val size: Size,
    val paints: DailyReportPaints
) {

    private val pageWidth = size.width.toFloat()
    private val pageHeight = size.height.toFloat()
    private val context = SubWayApplication.getAppContext()

    private val actionFormatter = ActionReportFormatter(paints)



    fun buildMeasurementReportPage(sessions:List<MeasurementSession>): PDFPage {
        val page = PDFPage(pageWidth, pageHeight, Sizes.reportScale)
        val verticalPageLayout = page.addVerticalLinearLayout()

        val topReportBanner = pageHeaderBuilder.buildPageHeader(page)
        for (headerElement in topReportBanner) {
            verticalPageLayout.addDrawable(headerElement)
        }

        // Holds one width per header cell added by buildTableHeader, so adding a column means
        // changing both.
        val columnSizes = listOf(35.0f, 35.0f, 30.0f, 30.0f)

        val table = Table(columnSizes, null, paints.defaultBorderPaint)

        buildTableHeader(table)
        for (session in sessions) {
            // The row is added before the null check, so a session without a first action still
            // leaves an empty 22-high row.
            val currentRow = table.addRow(22.0f)
            val firstActionBuilder=session.firstMeasurementAction
            if(firstActionBuilder!=null) {
                val nameCell = currentRow.addCell()
                // A session that has a first action must also have a measurementLogEntry; a null
                // one throws here.
                val description=session.measurementLogEntry!!.fullName
                nameCell.addText(description, paints.defaultTextPaint)
                val amountCookedCell = currentRow.addCell()
                // A null cookedAmount leaves the cell blank but still adds it, which keeps the
                // columns aligned.
                amountCookedCell.addText(session.cookedAmount ?: "", paints.defaultTextPaint)

                if (firstActionBuilder.notMeasured) {
                    val cell = currentRow.addCell()
                    cell.addText(SubWayApplication.getAppContext().getString(R.string.n_a), paints.outOfRangeTextPaint)
                } else {
                    // format returns a function that writes this action's cells into the row.
                    actionFormatter.format(firstActionBuilder).invoke(currentRow)
                }
                val timeCell = currentRow.addCell()
                timeCell.addText(DateHelper.dateToTimeString(firstActionBuilder.date), paints.defaultTextPaint)
            }

        }
        verticalPageLayout.addDrawable(table)
        return page
    }

    private fun buildTableHeader(table: Table) {
        val headerRow = table.addRow(17.0f)
        // Header cells use the category paints, which sets them apart from the data rows.
        fun addHeaderCell(titleResource: Int) {
            val cell = headerRow.addCell(paints.categoryPaint)
            cell.addText(context.getString(titleResource), paints.categoryTextPaint)
        }
        addHeaderCell(R.string.product)
        addHeaderCell(R.string.amount_cooked)
        addHeaderCell(R.string.temperature)
        addHeaderCell(R.string.time)
    }

}
