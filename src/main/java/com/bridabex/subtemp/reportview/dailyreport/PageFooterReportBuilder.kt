/*
 * Declares the contract that report builders use to build footer drawables for a page.
 */
package com.bridabex.subtemp.reportview.dailyreport

import com.bridabex.subtemp.reportview.pdf.PDFPage
import com.bridabex.subtemp.reportview.pdf.ZYDrawable

interface PageFooterReportBuilder {
    fun buildPageFooter(pdfPage: PDFPage): List<ZYDrawable>
}
