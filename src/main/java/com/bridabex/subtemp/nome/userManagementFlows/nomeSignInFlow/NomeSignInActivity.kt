/*
 * Hosts the sign-in flow in an activity. onCreate starts the flow with Unit input and the app view
 * registry, and a callback handles its output. Completed closes this activity and opens
 * MainActivity; Aborted clears the nome login preferences and closes. The subscription is kept in
 * disposable and released on pause when finishing or on destroy. Back presses go to the workflow
 * views first.
 */
package com.bridabex.subtemp.nome.userManagementFlows.nomeSignInFlow

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.fragment.app.FragmentActivity

import com.sysalor.flow.core.Flow
import com.sysalor.flow.core.startFlow
import com.sysalor.flow.ui.views.core.HandlesBack
import com.sysalor.flow.ui.views.core.ViewRegistry
import com.bridabex.subtemp.R
import com.bridabex.subtemp.main.MainActivity
import com.bridabex.subtemp.rxfeedback.getAppViewRegistry
import com.bridabex.subtemp.utilities.Preferences
import com.bridabex.subtemp.utilities.getExhaustive

import io.reactivex.disposables.Disposable

class NomeSignInActivity: FragmentActivity() {

    var disposable: Disposable? = null

    override fun onBackPressed() {
        val workflowLayout = findViewById<View>(R.id.workflow_layout)
        // Only when no view under the workflow layout handles back does the default behavior run.
        if (!HandlesBack.Helper.onBackPressed(workflowLayout)) {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val nomeSignInFlow : Flow<Unit, *, *, NomeSignInOutput, *> = getNomeSignInFlow()
        val appViewRegistry : ViewRegistry = getAppViewRegistry()

        disposable = startFlow(this, Unit, nomeSignInFlow, { output ->
            when (output) {
                is NomeSignInOutput.Completed -> {
                    finish()
                    // The startup scene is requested before MainActivity is launched.
                    MainActivity.requestStartupScene()
                    val mainActivityIntent = Intent(this, MainActivity::class.java)
                    startActivity(mainActivityIntent)
                }

                NomeSignInOutput.Aborted -> {
                    // Resets login mode and both tokens before closing.
                    Preferences.nomeLoginMode = false
                    Preferences.nomeRefreshToken = ""
                    Preferences.nomeToken = ""
                    finish()
                }
            }.getExhaustive()
        }, appViewRegistry)
    }

    override fun onPause() {
        super.onPause()

        // Disposing here stops flow output once finishing begins; nulling it makes the later
        // dispose in onDestroy do nothing.
        if (isFinishing) {
            disposable?.dispose()
            disposable = null
        }
    }

    override fun onDestroy() {
        disposable?.dispose()
        disposable = null
        super.onDestroy()
    }

}
