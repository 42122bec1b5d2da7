/*
 * Binds the account-code entry screen to its view model's state stream. Each state updates the
 * serial number text, and failures show as long toasts. Clicks on Next are turned into submit
 * events that carry the typed account code.
 */
package com.bridabex.subtemp.nome.userManagementFlows.nomeSignInFlow.registration

import android.widget.Toast
import com.sysalor.flow.ui.views.LayoutBinder
import com.bridabex.sysaLorUtils.views.watchClicks
import com.bridabex.subtemp.SubWayApplication
import com.bridabex.subtemp.databinding.ActivityEnterAccountCodeBinding
import com.bridabex.subtemp.nome.userManagementFlows.nomeSignInFlow.Event
import com.bridabex.subtemp.rxfeedback.TimestampedFailure
import com.bridabex.subtemp.rxfeedback.collectData

private typealias Screen = EnteringAccountCodeViewModel

val EnteringAccountCodeLayout = LayoutBinder.create(
    ActivityEnterAccountCodeBinding::inflate,
    EnteringAccountCodeViewModel::sink
) { view ->
    bind { screen ->
        subscriptions = listOf(
            screen.map(::serialNumberOf).subscribe(view::showSerialNumber),
            screen.collectData { it.failureToast }.distinctUntilChanged().subscribe(::showFailureToast)
        )

        // The account code is read from the edit field when the click happens, not when binding,
        // so the event carries the current text.
        events = listOf(
            view.btnNext
              .watchClicks { Event.SubmitAccountCodeClicked(view.editAccoundCode.text.toString()) }
        )
    }
}

private fun serialNumberOf(screen: Screen): String = screen.serialNumber

private fun ActivityEnterAccountCodeBinding.showSerialNumber(serialNumber: String)
{
    textSerialNumber.text = serialNumber
}

/**
 * Called only when the collected failure differs from the previous one, because the stream is
 * filtered by distinctUntilChanged.
 */
private fun showFailureToast(failure: TimestampedFailure)
{
    Toast.makeText(SubWayApplication.appContext, failure.message, Toast.LENGTH_LONG).show()
}
