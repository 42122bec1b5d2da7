/*
 * Returns HTML legend fragments for the daily report: a tick entity with the escaped "action
 * taken" text, then a red X with the escaped "action not taken" text. Both functions currently
 * return identical markup.
 */
package com.bridabex.subtemp.reportview.dailyreport

import com.bridabex.subtemp.R
import com.bridabex.subtemp.rxfeedback.getString
import com.bridabex.subtemp.utilities.htmlEscape

object ActionLegendBuilder {

    /**
     * The localized strings are escaped before they are inserted, while the tick entity and the
     * font tags are emitted as raw HTML.
     */
    fun actionsFooter(): String {
        return "<div class = 'manualFlag'>" +
                "<font class='actionTick'>&#10003;</font> " +
                htmlEscape(getString(R.string.action_taken)) +
                " - <font color='red'>X </font>" + htmlEscape(getString(R.string.action_not_taken)) +
                "</div>"
    }

    fun meassurementFooter(): String {
        return "<div class = 'manualFlag'>" +
                "<font class='actionTick'>&#10003;</font> " +
                htmlEscape(getString(R.string.action_taken)) +
                " - <font color='red'>X </font>" + htmlEscape(getString(R.string.action_not_taken)) +
                "</div>"
    }

}
