/*
 * Developer screen with a toggle for cloud mode. The switch starts from the cloudMode value of the
 * shared UserDefaultsHelper, and every state change passes the switch's checked value to
 * setCloudMode.
 */
package com.bridabex.subtemp.settings.dev.activity

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.bridabex.subtemp.R
import com.bridabex.subtemp.utilities.UserDefaultsHelper

import kotlinx.android.synthetic.main.activity_dev_sheets.*

class EnableDisableDevSheetsActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dev_sheets)

        btn_toggle.setOnStateChangedListener {
            UserDefaultsHelper.getInstance(this).setCloudMode(this, btn_toggle.isChecked)
        }
        // update status
        btn_toggle.isChecked = UserDefaultsHelper.getInstance(this).cloudMode
    }
}
