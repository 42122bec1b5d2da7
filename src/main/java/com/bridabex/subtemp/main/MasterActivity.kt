package com.bridabex.subtemp.main

import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.FragmentActivity

import com.bridabex.subtemp.R
import com.bridabex.subtemp.loadconfiguration.forceupdateconfig.ForceUpdateConfigurationActivity
import com.bridabex.subtemp.loadconfiguration.forceupdateconfig.isForcedConfigurationUpdateNeeded

/** The launcher: routes to the sign-in or to the main screen. */
class MasterActivity : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_master)
        // After an upgrade that requires it, the store's configuration is updated before anything
        // else; that screen starts this one again when done.
        if (isForcedConfigurationUpdateNeeded()) {
            startActivity(Intent(this, ForceUpdateConfigurationActivity::class.java))
            finish()
            return
        }
    }
}
