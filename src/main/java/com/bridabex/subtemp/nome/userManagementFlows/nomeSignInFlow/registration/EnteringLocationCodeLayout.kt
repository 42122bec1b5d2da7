/*
 * Binds the location-code screen to its view model and turns user input into sign-in flow events
 * sent to the view model's sink. The state stream updates the account title only when the account
 * name changes. The action-bar left button and a system back press both produce the same abort
 * event. The register button sends the two text fields.
 */
package com.bridabex.subtemp.nome.userManagementFlows.nomeSignInFlow.registration

import com.sysalor.flow.ui.views.LayoutBinder
import com.sysalor.flow.ui.views.core.backPresses
import com.jakewharton.rxbinding3.view.clicks
import com.bridabex.sysaLorUtils.views.watchClicks
import com.bridabex.subtemp.R
import com.bridabex.subtemp.databinding.ActivityEnterLocationCodeBinding
import com.bridabex.subtemp.nome.userManagementFlows.nomeSignInFlow.Event
import com.bridabex.subtemp.rxfeedback.getString

val EnteringLocationCodeLayout = LayoutBinder.create<EnteringLocationCodeViewModel, Event, ActivityEnterLocationCodeBinding>(
        inflate = ActivityEnterLocationCodeBinding::inflate,
        sink = { it.sink },
        build = { view ->
            // Clicks on the left button are delivered through the events stream below
            view.actionBar.setLeftButton(getString(R.string.back_)) { }
            bind { screen ->
                subscriptions = listOf(
                    screen.map { it.accountName }.distinctUntilChanged()
                        .subscribe { view.showAccountTitle(s = it) }
                )

                // Both exit paths map to one abort event, so they are handled the same way.
                events = listOf(
                    view.actionBar.leftButton.clicks().map { abortFromLeftButton(it) },
                    view.root.backPresses().map { abortFromBack(it) },
                    view.btnRegister.watchClicks {
                        // Text is read at click time, so empty fields are sent as empty strings;
                        // location number comes first, code second.
                        Event.RegisterClicked(view.editLocationNumber.text.toString(), view.editLocationCode.text.toString())
                    }
                )
            }
        }
)

private fun ActivityEnterLocationCodeBinding.showAccountTitle(s: String) {
    accountTitle.text = s.toString()
}

/**
 * The Unit click value is ignored; only the event matters.
 */
private fun abortFromLeftButton(it: Unit): Event = Event.EnteringLocationCodeAborted
private fun abortFromBack(it: Unit): Event = Event.EnteringLocationCodeAborted
