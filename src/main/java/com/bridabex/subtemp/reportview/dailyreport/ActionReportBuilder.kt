package com.bridabex.subtemp.reportview.dailyreport

import com.bridabex.subtemp.realm.pojos.MeasurementLogEntry
import com.bridabex.subtemp.realm.pojos.MeasurementSession
import com.bridabex.subtemp.reportview.pdf.PDFPage
import com.bridabex.subtemp.settings.notifications.util.getLocalizedFullItemName

/**
 * Builds a page of corrective actions for the sessions given; a tenant's builder implements one of
 * the two forms and gets the other from it.
 */
interface ActionReportBuilder {
    fun buildActionReport(setSessions: List<MeasurementSession>): PDFPage =
        buildActionReport(setSessions, { getLocalizedFullItemName(it) }, true)

    fun buildActionReport(
        setSessions: List<MeasurementSession>,
        productName: (MeasurementLogEntry) -> String,
        showFooter: Boolean
    ): PDFPage = buildActionReport(setSessions)
}
