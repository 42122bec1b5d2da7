/*
 * Hosts the user-picking flow. On creation it requests terminal info for a fixed terminal id. Once
 * that succeeds it starts PickUserFlow on the main thread, in sign-in mode with no users, and
 * wraps the flow's callback in a Single. Either the flow's output or any error finishes the
 * activity. The subscription in disposable is released in onPause when finishing, or in onDestroy,
 * and this also disposes the running flow through the emitter's cancellable.
 */
package com.bridabex.subtemp.nome.userManagementFlows.pickUser

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.sysalor.flow.core.startFlow
import com.sysalor.flow.ui.views.core.BackPressHandler
import com.bridabex.subtemp.R
import com.bridabex.subtemp.rxfeedback.appViewRegistry
import com.bridabex.subtemp.services.RestClientFactory
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy

class PickUserActivity : FragmentActivity() {
    var disposable: Disposable? = null

    /**
     * Gives the views under workflow_layout the first chance to handle back; the default behaviour
     * runs only when BackPressHandler.onBackPressed returns false.
     */
    override fun onBackPressed() {
        val rootView: View = findViewById(R.id.workflow_layout)
        if (!(BackPressHandler.onBackPressed(rootView))) {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The subscription is kept so that onPause or onDestroy can cancel both the terminal request and the
        // flow started from it.
        disposable =
        RestClientFactory.nomeService().getTerminalInfo(terminalId ="AABBCCDD")
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap {
                // The terminal info result itself is ignored and only gates the flow's start; the
                // flow's callback completes this Single with its output.
                Single.create<PickUserOutput>{ observableEmiter ->
                    val flowDisposable = startFlow(
                        activity = this,
                        input = Input(
                            mode = Mode.SignIn,
                            serialNumber = "AABBCCDD",
                            currentUserId = null,
                            users = listOf()
                        ),
                        flow = PickUserFlow,
                        viewRegistry = appViewRegistry,
                        callback = { observableEmiter.onSuccess(it) }
                    )
                    // Tear the flow down when the subscription is cancelled
                    observableEmiter.setCancellable { flowDisposable.dispose() }
                }
            }
            .subscribeBy(
            onSuccess = {
                finish()
            },
            onError = {
                finish()
            }
        )
    }

    override fun onPause() {
        super.onPause()
        // Disposing only when finishing leaves the flow running across a plain pause, such as
        // another activity coming on top.
        if(isFinishing) {
            disposable?.dispose()
            disposable = null
        }
    }

    override fun onDestroy() {
        // Nulling the field after each dispose means whichever of onPause and onDestroy runs
        // second finds nothing left to dispose.
        disposable?.dispose()
        disposable = null
        super.onDestroy()
    }
}
