/*
 * Shows MySwitch in three checked and enabled combinations: unchecked and enabled, checked and
 * disabled, and unchecked and disabled. Only the checked, disabled switch gets fixate(true).
 */
package com.bridabex.subtemp.settings.dev.activity

import android.app.Activity
import android.os.Bundle
import com.bridabex.subtemp.R
import com.bridabex.subtemp.widget.MySwitch

class TestMySwitchActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test_switch)

        findViewById<MySwitch>(R.id.switch_enabled).apply {
            isChecked = false
            isEnabled = true
        }

        findViewById<MySwitch>(R.id.switch_selected_disabled).apply {
            isChecked = true
            isEnabled = false
            fixate(true)
        }

        findViewById<MySwitch>(R.id.switch_unselected_disabled).apply {
            isChecked = false
            isEnabled = false
        }
        // Calls fixate(true) a second time on the same switch that was already fixated in the
        // apply block above.
        findViewById<MySwitch>(R.id.switch_selected_disabled).fixate(true)
    }
}
