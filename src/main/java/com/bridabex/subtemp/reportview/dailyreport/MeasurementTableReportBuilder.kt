/*
 * Builds PDF report pages that show a day log's measurements as tables placed side by side.
 * Subclasses choose the column type and build each column's table and its titles.
 * buildMeasurementReportPage stacks the page header, the day log note if there is one, a
 * horizontal row of per-column tables that share the content width, and optionally the legend
 * footer. buildMeasurementRow fills one table row with a name cell, then one cell per measurement
 * entry, formatted from the entry's last session. The enabled time intervals are read once at
 * construction and set how many columns a daily entry spans.
 */
package com.bridabex.subtemp.reportview.dailyreport

import android.content.Context
import android.text.Layout
import android.text.SpannableStringBuilder
import android.util.Size

import com.bridabex.subtemp.R
import com.bridabex.subtemp.SubWayApplication
import com.bridabex.subtemp.realm.manager.DayLogManager
import com.bridabex.subtemp.realm.pojos.Action
import com.bridabex.subtemp.realm.pojos.DayLog
import com.bridabex.subtemp.realm.pojos.MeasurementLogEntry
import com.bridabex.subtemp.realm.pojos.MeasurementSession
import com.bridabex.subtemp.realm.pojos.RowEntry
import com.bridabex.subtemp.realm.pojos.TimeInterval
import com.bridabex.subtemp.realm.pojos.extentions.requiresNextAction
import com.bridabex.subtemp.realm.pojos.extentions.type
import com.bridabex.subtemp.realm.pojos.extentions.MeasurementLogEntryType
import com.bridabex.subtemp.reportview.pdf.HorizontalLayout
import com.bridabex.subtemp.reportview.pdf.PDFPage
import com.bridabex.subtemp.reportview.pdf.PDFRect
import com.bridabex.subtemp.reportview.pdf.Sizes
import com.bridabex.subtemp.reportview.pdf.Table
import com.bridabex.subtemp.reportview.pdf.TableRow
import com.bridabex.subtemp.reportview.pdf.Text
import com.bridabex.subtemp.reportview.pdf.ZYDrawable
import com.bridabex.subtemp.rxfeedback.getString
import com.bridabex.subtemp.utilities.appendInBold
import com.bridabex.subtemp.utilities.append

/**
 * Subclasses supply buildMeasurementsTableTitles and buildMeasurementTable, and call
 * buildMeasurementRow for each row of a column's table.
 */
abstract class MeasurementTableReportBuilder<Column> constructor(
    val daylog: DayLog,
    val paints: DailyReportPaints,
    val showTimeAliasRow: Boolean,
    private val pageHeaderBuilder: PageHeaderReportBuilder,
    size: Size
) {
    val context: Context = SubWayApplication.appContext
    private val actionReportFormatter = ActionReportFormatter(paints)
    protected val rowHeight = 22f
    /**
     * Read once when the builder is created, so later changes to the day log's enabled intervals
     * are not seen. Its size is the colspan given to daily entries.
     */
    val timeIntervals: List<TimeInterval> = DayLogManager.getEnabledTimeIntervals(daylog)

    private val pageWidth = size.width
    private val pageHeight = size.height


    abstract fun buildMeasurementsTableTitles(table: Table)
    /**
     * Table width comes from nbOfColumns, not from columns.size. For example, a 500-wide layout
     * with nbOfColumns 3 gives each table about 166.7, even when only two columns are passed, so
     * part of the row is left empty.
     */
    fun buildMeasurementReportPage(columns: List<Column>, nbOfColumns: Int, showFooter: Boolean): PDFPage {
        val pdfPage = PDFPage(pageWidth, pageHeight, Sizes.reportScale)
        val mainlinearlayout = pdfPage.addVerticalLinearLayout()

        for (element in pageHeaderBuilder.buildPageHeader(pdfPage)) {
            mainlinearlayout.addDrawable(element)
        }

        // Added only when both dayLogNote and its note are non-null. The note is written as a bold
        // label, a space, then the note text.
        daylog.dayLogNote?.note?.let { dayLogNote ->
            val noteText = SpannableStringBuilder().apply {
                appendInBold(getString(R.string.note))
                append(" ")
                append(dayLogNote)
            }
            val noteDrawable = Text(noteText, paints.defaultTextPaint)
                .setAlignment(Layout.Alignment.ALIGN_NORMAL)
            noteDrawable.fixedHeight = 14f
            // Spans the page width minus the left and right margins, matching the measurement
            // layout below.
            noteDrawable.fixedWidth = pdfPage.pageWidth - pdfPage.leftMargin - pdfPage.rightMargin
            mainlinearlayout.addDrawable(noteDrawable)
        }
        //Note if available


        val contentWidth = pdfPage.contentWidth

        // Bounded by the page margins horizontally and ending at the bottom margin, so the tables
        // fill the space left under the header and note.
        val measurementLayout = HorizontalLayout().apply {
            left = pdfPage.leftMargin
            right = pdfPage.pageWidth - pdfPage.rightMargin
            fixedWidth = contentWidth
            bottom = pdfPage.pageHeight - pdfPage.bottomMargin
        }

        val listOfTables = columns.map { buildMeasurementTable(it) }
        // Widths are fixed before the tables are added to the layout.
        listOfTables.forEach { table ->
            table.fixedWidth = (measurementLayout.width() / nbOfColumns)
        }
        listOfTables.forEach {
            measurementLayout.addDrawable(it)
        }
        mainlinearlayout.addDrawable(measurementLayout)
        if (showFooter) {
            buildPageFooter(pdfPage).forEach {
                mainlinearlayout.addDrawable(it)
            }

        }
        return pdfPage
    }

    /**
     * Returns a one-element list holding a vertical layout with the legend. The check symbol is in
     * the success color and means actions were taken. The x is in the failure color and means
     * actions were not taken.
     */
    fun buildPageFooter(pdfPage: PDFPage): List<ZYDrawable> {
        val contentWidth = pdfPage.contentWidth
        val bottomlinearlayout = pdfPage.addVerticalLinearLayout()

        val legend = SpannableStringBuilder().apply {
            append(getString(R.string.check_symbol), R.color.colorSuccess)
            append(" ")
            append(getString(R.string.actions_taken))
            append(" - ")
            append(getString(R.string.x), R.color.colorFailure)
            append(" ")
            append(getString(R.string.actions_not_taken))
        }


        val legendText = Text(
            legend,
            paints.defaultTextPaint
        ).setAlignment(Layout.Alignment.ALIGN_NORMAL).apply {
            fixedHeight = 12.5f
            fixedWidth = contentWidth
            leftMargin = 5f
        }
        bottomlinearlayout.addDrawable(legendText)
        //Spacing between page footer elements
        PDFRect(null).apply {
            fixedHeight = 5f
        }

        return listOf(bottomlinearlayout)

    }

    protected abstract fun buildMeasurementTable(column: Column): Table


    /**
     * The first cell holds the name that the caller's lambda derives from
     * rowEntry.anyMeasurementLogEntry, left-aligned with a 3f margin. The following cells are one
     * per entry, in list order.
     */
    protected fun buildMeasurementRow(
        rowEntry: RowEntry,
        tableRow: TableRow,
        measurementItemName: (MeasurementLogEntry)->String
    ) {

        tableRow.addCell().addText(
            measurementItemName(rowEntry.anyMeasurementLogEntry),
            paints.productTextPaint
        ).setAlignment(Layout.Alignment.ALIGN_NORMAL).apply {
            leftMargin = 3f
        }

        for (entry in rowEntry.measurementLogEntries) {
            // Daily entries span every enabled time interval
            val colSpan = if (entry != null && entry.type() is MeasurementLogEntryType.Daily) {
                timeIntervals.size
            } else {
                1
            }

            // A null entry always gets a single empty cell. An entry with no last session, or with
            // a session that has no actions, gets an empty cell spanning colSpan.
            if (entry != null) {
                val lastSession: MeasurementSession? = entry.lastMeasurementSession
                if (lastSession != null && lastSession.actions.size > 0) {
                    val lastAction: Action? = lastSession.lastAction
                    val firstMeasurementAction: Action? = lastSession.firstMeasurementAction

                    // If the last action still requires a next action, the suffix is " (x)";
                    // otherwise it is " (check)". With no last action the indicator is null.
                    val actionValueIndicator: ActionValueIndicator? =  if (lastAction != null) {
                        if (lastAction.requiresNextAction()) {
                            ActionValueIndicator(" (" + getString(R.string.x) + ")")
                        } else {
                            ActionValueIndicator(" (" + getString(R.string.check_symbol) + ")")
                        }
                    } else {
                        ActionValueIndicator(getString(R.string.x))
                        null
                    }

                    // The session must have a first measurement action here, or the non-null
                    // assertion throws. The disclaimer prefers chosenItemName and falls back to
                    // the platen name. Daily rows are left-aligned and others centered. format
                    // returns a function that is applied to tableRow to produce the cell.
                    val cell = actionReportFormatter.format(
                        action = firstMeasurementAction!!,
                        platenDisclaimer = lastSession.chosenItemName?:lastSession.platen?.platenName,
                        error = actionValueIndicator,
                        dailyTextAlignmnent = if(rowEntry.type is MeasurementLogEntryType.Daily){
                            Layout.Alignment.ALIGN_NORMAL
                        }else{
                            Layout.Alignment.ALIGN_CENTER
                        }
                    )(tableRow)
                    cell.colspanned(colSpan)
                } else {
                    tableRow.addCell().colspanned(colSpan).addText("", paints.defaultTextPaint)
                }
            } else {
                tableRow.addCell().colspanned(1).addText("", paints.defaultTextPaint)
            }
        }
    }

}
