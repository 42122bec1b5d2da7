/*
 * Hosts the forced configuration update flow for the current store, then opens MasterActivity and
 * closes itself when the flow ends. The disposable returned by startFlow is held so the flow can
 * be stopped. It is disposed either in onPause when the activity is finishing or in onDestroy, and
 * nulling it after each dispose makes the second call do nothing.
 */
package com.bridabex.subtemp.loadconfiguration.forceupdateconfig

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.sysalor.flow.core.startFlow
import com.sysalor.flow.ui.views.core.HandlesBack
import com.bridabex.subtemp.R
import com.bridabex.subtemp.main.MasterActivity
import com.bridabex.subtemp.rxfeedback.appViewRegistry
import com.bridabex.subtemp.utilities.EntityManager
import com.bridabex.subtemp.utilities.ZYLog
import io.reactivex.disposables.Disposable

class ForceUpdateConfigurationActivity: FragmentActivity() {

    var disposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // With no current store, onCreate returns without starting the flow, so disposable stays
        // null.
        val store = EntityManager.currentStore() ?: return

        // onEnd opens MasterActivity and finishes this activity.
        disposable = startFlow(
            activity = this@ForceUpdateConfigurationActivity,
            input = store,
            flow = ForceUpdateConfigFlow,
            onEnd = {
                ZYLog.log("force config relaunch")
                val intent = Intent(this@ForceUpdateConfigurationActivity, MasterActivity::class.java)
                startActivity(intent)
                finish()
            },
            appViewRegistry = appViewRegistry
        )
    }

    override fun onBackPressed() {
        val rootView = findViewById<View>(R.id.workflow_layout)
        // The views under workflow_layout get the back press first, and only if none handles it
        // does the default back behaviour run.
        if (!HandlesBack.Helper.onBackPressed(rootView)) {
            super.onBackPressed()
        }
    }

    override fun onPause() {
        super.onPause()
        // Disposing while finishing stops the flow before destruction.
        if (isFinishing) {
            this.disposable?.dispose()
            this.disposable = null
        }
    }

    override fun onDestroy() {
        this.disposable?.dispose()
        this.disposable = null
        super.onDestroy()
    }

}
