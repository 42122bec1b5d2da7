/*
 * Returns the daily report's footer line explaining that a red (M) marks a temperature entered by
 * hand rather than captured by a thermometer.
 */
package com.bridabex.subtemp.reportview.dailyreport

import com.bridabex.subtemp.R
import com.bridabex.subtemp.rxfeedback.getString
import com.bridabex.subtemp.utilities.htmlEscape

object ManualHtmlBuilder {

    /**
     * The raw string keeps its leading newline and indentation, which HTML rendering collapses
     * into whitespace.
     */
    fun footer(): String {
        return """
        <div class = 'manualFlag'><font style='color:red'>(M)</font> ${htmlEscape(getString(R.string.indicates_that_a_temperature_was_manually_entered_and_not_captured_by_a_thermometer))}.</div>
        """
    }
}
