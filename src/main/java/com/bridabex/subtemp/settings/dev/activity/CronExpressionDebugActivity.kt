/*
 * Developer screen that parses a cron expression typed by the user and lists its upcoming valid
 * and invalid times, or shows the error raised while doing so.
 */
package com.bridabex.subtemp.settings.dev.activity

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.bridabex.subtemp.R
import com.bridabex.subtemp.utilities.CronExpression
import com.bridabex.subtemp.utilities.isoString

import java.util.Date

import kotlinx.android.synthetic.main.cron_expression_debug_activity.*

class CronExpressionDebugActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.cron_expression_debug_activity)

        btn_test.setOnClickListener {
            try {
                val logs = run {
                    val cronString = edt_cron_expression.text.toString()
                    val cron = CronExpression(cronString)
                    var startDate = Date()
                    val builder = StringBuilder("Checking cron expression:")
                    // The inclusive range runs eleven times. Each step reports the next valid and
                    // invalid times after startDate, then moves startDate to that valid time, so
                    // the invalid time never advances the walk.
                    for (i in 0..10) {
                        val nextDate = cron.getNextValidTimeAfter(startDate)
                        val nextBadDate = cron.getNextInvalidTimeAfter(startDate)
                        val nextDateStr = nextDate.isoString()
                        val nextBadDateStr = nextBadDate.isoString()
                        builder.append("\n next valid Time: $nextDateStr - next Invalid time: $nextBadDateStr")
                        startDate = nextDate
                    }
                    builder.toString()
                }
                txt_logs.text = logs
            } catch (e:Exception) {
                txt_logs.text = "Error: ${e.message} \n cause: ${e.cause}"
            }
        }
    }
}
