/*
 * Binds the pick-user screen layout to its view model in both directions. Each state from the
 * screen observable toggles the action bar, add button and cancel button, fills the search field
 * and pushes rows into the user list. Row picks, search typing and button clicks, plus back
 * presses, are each mapped to a PickUserEvent and sent to the model's sink. setUI runs once per
 * inflation, before bind, so the recycler already has its adapter when the first rows arrive.
 */
package com.bridabex.subtemp.nome.userManagementFlows.pickUser

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.sysalor.flow.ui.views.LayoutBinder
import com.sysalor.flow.ui.views.core.ViewBinding
import com.sysalor.flow.ui.views.core.backPresses
import com.jakewharton.rxbinding3.view.clicks
import com.bridabex.sysaLorUtils.extensions.watchChanges
import com.bridabex.nomeMp.flows.users.pickUser.PickUserEvent
import com.bridabex.nomeMp.flows.users.pickUser.PickUserViewModel
import com.bridabex.nomeMp.flows.users.utilities.RowUserViewModel
import com.bridabex.subtemp.R
import com.bridabex.subtemp.databinding.PickUserBinding
import com.bridabex.subtemp.nome.userManagementFlows.utilities.UsersAdapter
import com.bridabex.subtemp.rxfeedback.getString
import com.bridabex.subtemp.rxfeedback.mapNotNull
import com.bridabex.subtemp.utilities.context
import com.bridabex.subtemp.utilities.setGone
import io.reactivex.Observable

val PickUserLayout: ViewBinding<PickUserViewModel> = LayoutBinder.create(
    PickUserBinding::inflate,
    PickUserViewModel::sink
) { binding ->
    val usersAdapter = UsersAdapter()
    // One adapter per binding is shared: bind feeds it rows and also reads its row events.
    binding.setUI(usersAdapter)

    bind { screen ->
        subscriptions = listOf(
            screen.map { it.isActionBarGone }
                .distinctUntilChanged()
                .subscribe {
                    binding.actionBar.setGone(it)
                },

            screen.map { it.userRows }
                .subscribe { rows ->
                    usersAdapter.update(rows)
                },

            screen.map { it.isSearchCancelButtonVisible }
                .subscribe {
                    // The flag means visible, so it is negated: true gives not gone.
                    binding.searchBar.btnCancelUserSearch.setGone(!it)
                },

            screen.map { it.searchText }
                .distinctUntilChanged()
                .subscribe {
                    // distinctUntilChanged keeps the field from being rewritten with the same text
                    // on every state emission while the user is typing.
                    binding.searchBar.userSearchText.setText(it)
                },

            screen.map { it.isAddUserButtonGone }
                .distinctUntilChanged()
                .subscribe {
                    binding.btnAddUser.setGone(it)
                }
        )

        // The search text stream hides the keyboard in doFinally, so that runs when the stream
        // ends or its subscription is disposed.
        events = listOf(
            usersAdapter
                .events
                .mapNotNull { it as? RowUserViewModel.Event.PickedUser }
                .toPickedUserEvent(),

            binding
                .searchBar
                .userSearchText
                .watchChanges<PickUserEvent> { PickUserEvent.SearchUser(it) }
                .doFinally { binding.hideKeyboard() },

            binding
                .actionBar
                .leftButton
                .clicks()
                .abortFlowEvent(),

            binding
                .searchBar
                .btnCancelUserSearch
                .clicks()
                .clearSearchEvent(),

            binding
                .btnAddUser
                .clicks()
                .addUserEvent(),

            binding
                .root
                .backPresses()
                .backAbortEvent()
        )
    }
}

private fun PickUserBinding.setUI(usersAdapter: UsersAdapter) {
    usersRecycler.layoutManager = LinearLayoutManager(context)
    usersRecycler.adapter = usersAdapter

    // The callback given here does nothing; the cancel action reaches the model through the
    // clicks() stream in bind as AbortFlow.
    actionBar.setLeftButton(getString(R.string.cancel), ::onLeftButtonClick)
    actionBar.logoImage.visibility = View.GONE
    actionBar.hideStoreNumber()
}

private fun onLeftButtonClick(view: View) { }

/**
 * Unwraps the picked row's user into the screen-level PickedUser event.
 */
private fun Observable<RowUserViewModel.Event.PickedUser>.toPickedUserEvent(): Observable<PickUserEvent> =
    this.map { PickUserEvent.PickedUser(it.user) }

private fun PickUserBinding.hideKeyboard() {
    val imm = this.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // The search field's window token picks the window to hide the keyboard from; flag 0 asks for
    // no extra hide options.
    imm.hideSoftInputFromWindow(searchBar.userSearchText.windowToken, 0)
}

private fun Observable<Unit>.abortFlowEvent(): Observable<PickUserEvent> = map { PickUserEvent.AbortFlow }

/**
 * Clearing is sent as a search for the empty string, the same event type that typing produces.
 */
private fun Observable<Unit>.clearSearchEvent(): Observable<PickUserEvent> = map { PickUserEvent.SearchUser("") }

private fun Observable<Unit>.addUserEvent(): Observable<PickUserEvent> = map { PickUserEvent.AddUser }

/**
 * The back key ends the flow the same way as the Cancel button.
 */
private fun Observable<Unit>.backAbortEvent(): Observable<PickUserEvent> = map { PickUserEvent.AbortFlow }
