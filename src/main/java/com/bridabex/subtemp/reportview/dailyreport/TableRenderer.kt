package com.bridabex.subtemp.reportview.dailyreport

import com.bridabex.subtemp.realm.pojos.MeasurementLogEntry
import com.bridabex.subtemp.reportview.pdf.PDFPage

/** Renders the pages of one daily-report table from its entries. */
interface TableRenderer {
    fun render(mles: List<MeasurementLogEntry>): List<PDFPage>
}
