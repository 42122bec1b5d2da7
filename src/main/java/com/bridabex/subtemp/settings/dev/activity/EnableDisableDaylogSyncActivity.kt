/*
 * Developer screen with a toggle for day log syncing. The switch starts from the stored setting,
 * and each state change stores the switch's current checked value through a freshly created
 * UserDefaults.
 */
package com.bridabex.subtemp.settings.dev.activity

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.bridabex.subtemp.R
import com.bridabex.subtemp.utilities.UserDefaults
import com.bridabex.subtemp.utilities.isSyncDayLogsEnabled
import com.bridabex.subtemp.utilities.setSyncDayLogsEnabled

import kotlinx.android.synthetic.main.activity_dev_daylog_sync.*

class EnableDisableDaylogSyncActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dev_daylog_sync)

        btn_toggle.setOnStateChangedListener {
            setSyncDayLogsEnabled(UserDefaults(), btn_toggle.isChecked)
        }
        // update status
        btn_toggle.isChecked = isSyncDayLogsEnabled(UserDefaults())
    }
}
