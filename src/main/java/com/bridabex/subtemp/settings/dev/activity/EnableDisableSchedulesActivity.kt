/*
 * Developer screen with a toggle for schedules. The switch starts from the value in Prefs, and
 * each state change stores the switch's checked value back through Prefs.setEnableSchedules.
 */
package com.bridabex.subtemp.settings.dev.activity

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.bridabex.subtemp.R
import com.bridabex.subtemp.utilities.Prefs

import kotlinx.android.synthetic.main.activity_dev_schedules.*

class EnableDisableSchedulesActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dev_schedules)

        btn_toggle.setOnStateChangedListener {
            Prefs.setEnableSchedules(this, btn_toggle.isChecked)
        }
        // update status
        btn_toggle.isChecked = Prefs.getEnableSchedules(this)
    }
}
