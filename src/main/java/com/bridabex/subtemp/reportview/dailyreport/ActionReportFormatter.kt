package com.bridabex.subtemp.reportview.dailyreport

import android.text.Layout
import android.text.SpannableStringBuilder
import com.bridabex.subtemp.R
import com.bridabex.subtemp.realm.pojos.Action
import com.bridabex.subtemp.realm.pojos.ActionValue
import com.bridabex.subtemp.reportview.pdf.PDFRect
import com.bridabex.subtemp.reportview.pdf.TableRow
import com.bridabex.subtemp.rxfeedback.getString
import com.bridabex.subtemp.utilities.localizedDate
import com.bridabex.subtemp.utilities.TemperatureFormatter

/**
 * A suffix written after a value (a check or a cross for the session's last action).
 */
class ActionValueIndicator(val text: String)

/**
 * Writes an action's value in a table cell: white with green text when in range, red with white
 * text when out of range; a manual measurement is marked (M).
 */
class ActionReportFormatter(private val paints: DailyReportPaints) {

    /** The value alone: "38.5°F", "200 ppm", a date, Yes/No; "" when the action records none. */
    fun actionFormatText(action: Action): String = when (val value = action.value) {
        is ActionValue.TEMPERATURE -> TemperatureFormatter(1).format(value.temperature)
        is ActionValue.SANITIZER -> "${value.ppm.toInt()} ppm"
        is ActionValue.EXPIRATION -> localizedDate(value.date)
        is ActionValue.BINARY -> getString(if (value.bool) R.string.yes else R.string.no)
        is ActionValue.NUMBER -> value.number.toString()
        null -> ""
    }

    fun format(
        action: Action,
        platenDisclaimer: String? = null,
        error: ActionValueIndicator? = null,
        dailyTextAlignmnent: Layout.Alignment = Layout.Alignment.ALIGN_CENTER
    ): (TableRow) -> PDFRect = { row ->
        val inRange = action.isInRange
        val text = SpannableStringBuilder(actionFormatText(action))
        if (action.methodString.equals("manual", ignoreCase = true)) text.append(" (M)")
        if (!platenDisclaimer.isNullOrEmpty()) text.append(" ").append(platenDisclaimer)
        error?.let { text.append(it.text) }
        val cell = row.addCell(if (inRange) paints.inRangePaint else paints.outOfRangePaint)
        cell.addText(text, if (inRange) paints.inRangeTextPaint else paints.outOfRangeTextPaint)
            .setAlignment(dailyTextAlignmnent)
        cell
    }
}
