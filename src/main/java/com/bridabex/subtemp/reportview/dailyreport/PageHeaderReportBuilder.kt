/*
 * Builds the two drawables that open each page: a one-column band with the title on the header
 * paint, and a line naming the store and the log's day.
 */
package com.bridabex.subtemp.reportview.dailyreport

import android.text.Layout
import com.bridabex.subtemp.R
import com.bridabex.subtemp.realm.pojos.DayLog
import com.bridabex.subtemp.reportview.pdf.PDFPage
import com.bridabex.subtemp.reportview.pdf.Table
import com.bridabex.subtemp.reportview.pdf.Text
import com.bridabex.subtemp.reportview.pdf.ZYDrawable
import com.bridabex.subtemp.rxfeedback.getString
import com.bridabex.subtemp.utilities.localizedDate

/**
 * The band at the top of each page: the table's title on the tenant's header colour, then the
 * store and the day of the log.
 */
class PageHeaderReportBuilder(
    private val dayLog: DayLog,
    private val title: String,
    private val paints: DailyReportPaints
) {
    fun buildPageHeader(pdfPage: PDFPage): List<ZYDrawable> {
        // Fixing the band to the content width makes a vertical layout draw it at that width.
        val band = Table(listOf(1f), paints.tableHeaderPaint, null).apply { fixedWidth = pdfPage.contentWidth }
        band.addRow(28f).addCell().addText(title, paints.pageTitleTextPaint)

        val store = dayLog.store
        // A log with no store still prints this line, with an empty number and name.
        val storeText = getString(R.string.report_store_day, store?.number ?: "", store?.name ?: "", localizedDate(dayLog.day))
        val info = Text(storeText, paints.defaultTextPaint).setAlignment(Layout.Alignment.ALIGN_NORMAL).apply {
            fixedWidth = pdfPage.contentWidth
            fixedHeight = 20f
            // top keeps 4 units of space above the line in a vertical layout.
            top = 4f
        }
        return listOf(band, info)
    }
}
