/*
 * Binds the change-PIN dialog to its view model. The screen state feeds the user-name field, and
 * the cancel and save button clicks become change-PIN events. These are handed to LayoutBinder
 * together with ChangePinViewModel::sink.
 */
package com.bridabex.subtemp.nome.userManagementFlows.changePin

import com.sysalor.flow.ui.views.LayoutBinder
import com.sysalor.flow.ui.views.core.ViewBinding
import com.jakewharton.rxbinding3.view.clicks
import com.bridabex.nomeMp.flows.users.changePin.ChangePinEvent
import com.bridabex.nomeMp.flows.users.changePin.ChangePinViewModel
import com.bridabex.subtemp.databinding.DialogChangePinBinding
import com.bridabex.subtemp.rxfeedback.mapDistinct

// Shows the user's full name and turns the cancel/save clicks into change-PIN events.
val ChangePinLayout: ViewBinding<ChangePinViewModel> = LayoutBinder.create(
    DialogChangePinBinding::inflate,
    ChangePinViewModel::sink
) { view: DialogChangePinBinding ->
    bind { screen ->
        subscriptions = listOf(
            screen.mapDistinct { it.userFullName }
                .subscribe { view.userFullName.setText(it) }
        )
        // Cancel carries no data, so every cancel click maps to the same event object.
        events = listOf(
            view.cancelButton.clicks().map { ChangePinEvent.CancelClicked },

            view.saveButton.clicks().map {
                // Both PINs are read as raw text at click time, so an empty field yields an empty
                // string; nothing is validated here.
                ChangePinEvent.SaveClicked(
                    view.currentPinEditText.text.toString(),
                    view.newPinEditText.text.toString()
                )
            }
        )

    }
}
