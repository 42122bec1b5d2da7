/*
 * Builds the PIN entry screen as a layout binding whose events go to EnterPinViewModel::sink.
 * Setup runs once: it fills a four-column keypad grid from a string resource and hides the action
 * bar's logo and store number. Keypad taps pass through a subject, then the bound view state
 * drives the PIN field, user name and sign-in button text. Keypad, sign-in, cancel and back-press
 * streams form the event list.
 */
package com.bridabex.subtemp.nome.userManagementFlows.pickUser

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.sysalor.flow.ui.views.LayoutBinder
import com.sysalor.flow.ui.views.core.ViewBinding
import com.sysalor.flow.ui.views.core.backPresses
import com.jakewharton.rxbinding3.view.clicks
import com.bridabex.nomeMp.flows.users.pickUser.EnterPinViewModel
import com.bridabex.nomeMp.flows.users.pickUser.PickUserEvent
import com.bridabex.subtemp.SubWayApplication
import com.bridabex.subtemp.R
import com.bridabex.subtemp.databinding.EnterPinUserBinding
import com.bridabex.subtemp.rxfeedback.getString
import com.bridabex.subtemp.utilities.context
import io.reactivex.subjects.PublishSubject

val EnterPinLayout: ViewBinding<EnterPinViewModel> =
    LayoutBinder.create(
        EnterPinUserBinding::inflate,
        EnterPinViewModel::sink
    ) { viewBinding ->
        val resources = SubWayApplication.getAppContext().resources
        // Each array element becomes one key, and that same text is sent back in KeypadClicked.
        val keypadArray = resources.getStringArray(R.array.keypad_text).toList()
        // A PublishSubject drops taps made before the events list is subscribed.
        val numbers = PublishSubject.create<PickUserEvent>()

        val adapter = KeypadAdapter(keypadArray) { title ->
            numbers.onNext(PickUserEvent.KeypadClicked(title))
        }

        // Four columns, so twelve labels would fill three rows.
        viewBinding.keypadRecyclerView.layoutManager = GridLayoutManager(viewBinding.context, 4)
        viewBinding.keypadRecyclerView.adapter = adapter

        // Left button clicks are delivered through the events stream below
        viewBinding.actionBar.setLeftButton(getString(R.string.back_)) { }
        val view = viewBinding.actionBar.logoImage
        view.visibility = View.GONE
        viewBinding.actionBar.hideStoreNumber()

        bind { vs ->
            subscriptions = listOf(
                vs.map { it.userPin }
                    .subscribe { viewBinding.editTextPin.setText(it) },
                vs.map { it.currentUserName }
                    .subscribe { viewBinding.userName.text = it },
                vs.map { it.state.input.buttonTitle }
                    .subscribe { viewBinding.signInButton.text = it }
            )

            // The left button and the system back press both map to CanceledEnteringPin, so the
            // two cancel in the same way.
            events = listOf(
                numbers,
                viewBinding.signInButton.clicks().map { PickUserEvent.SignInClicked },
                viewBinding.actionBar.leftButton.clicks().map { PickUserEvent.CanceledEnteringPin },
                viewBinding.root.backPresses().map { PickUserEvent.CanceledEnteringPin }
            )
        }
    }
