/*
 * Builds a PDF page of measurement tables placed side by side. The page header's elements are
 * stacked in a vertical layout. Below them sits a horizontal layout spanning the content area
 * between the margins. It holds one table per entry in columns, each built by
 * MeasurementTableReportBuilder with the page's day log, paints and time-alias setting.
 */
package com.bridabex.subtemp.reportview.dailyreport

import android.util.Size
import com.bridabex.subtemp.realm.pojos.DayLog
import com.bridabex.subtemp.realm.pojos.RowEntry
import com.bridabex.subtemp.reportview.pdf.HorizontalLayout
import com.bridabex.subtemp.reportview.pdf.PDFPage
import com.bridabex.subtemp.reportview.pdf.Sizes

class MeasurementReportPageBuilder(
    private val dayLog: DayLog,
    private val paints: DailyReportPaints,
    private val pageHeaderBuilder: PageHeaderReportBuilder,
    size: Size,
    private val showTimeAliasRow: Boolean
) {

    private val pageWidth = size.width.toFloat()
    private val pageHeight = size.height.toFloat()

    /**
     * columnCount, not columns.size, sets each table's width, so passing more columns than
     * columnCount makes the tables wider than the layout.
     */
    fun buildMeasurementReportPage(columns: List<List<List<RowEntry>>>, columnCount: Int): PDFPage {
        val page = PDFPage(pageWidth, pageHeight, Sizes.reportScale)
        val verticalPageLayout = page.addVerticalLinearLayout()

        val topReportBanner = pageHeaderBuilder.buildPageHeader(page)
        for (headerElement in topReportBanner) {
            verticalPageLayout.addDrawable(headerElement)
        }

        val contentWidth = page.getContentWidth()
        val horizontalLayout = HorizontalLayout().also {
            it.left = page.leftMargin
            it.right = page.pageWidth - page.rightMargin
            it.fixedWidth = contentWidth
            it.bottom = page.pageHeight - page.bottomMargin
        }

        val reportBuilder =
            MeasurementTableReportBuilder(
                dayLog,
                paints,
                showTimeAliasRow
            )

        val tables = columns.map {
            reportBuilder.buildMeasurementTable(it)
        }

        for (table in tables) {
            // For a layout 600 wide with columnCount 3, each table is 200 wide.
            table.fixedWidth = horizontalLayout.width / columnCount
        }

        for (table in tables) {
            horizontalLayout.addDrawable(table)
        }

        verticalPageLayout.addDrawable(horizontalLayout)
        return page
    }
}
