/*
 * Connects the manage-users screen to ManageUsersViewModel through LayoutBinder.create, which is
 * given the view inflater and the view model's sink. Screen state drives the view: user rows fill
 * a UsersAdapter list, a flag shows or hides the cancel button, and search text is written into
 * the field. Row interactions, search edits and button or back presses become ManageUsersEvent
 * values.
 */
package com.bridabex.subtemp.nome.userManagementFlows.manageUsers

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.sysalor.flow.ui.views.LayoutBinder
import com.sysalor.flow.ui.views.core.backPresses
import com.jakewharton.rxbinding3.view.clicks
import com.bridabex.sysaLorUtils.extensions.watchChanges
import com.bridabex.nomeMp.flows.users.manageUsers.ManageUsersEvent
import com.bridabex.nomeMp.flows.users.manageUsers.ManageUsersViewModel
import com.bridabex.subtemp.R
import com.bridabex.subtemp.databinding.ManageUsersBinding
import com.bridabex.subtemp.nome.userManagementFlows.utilities.UsersAdapter
import com.bridabex.subtemp.rxfeedback.getString
import com.bridabex.subtemp.utilities.context

val ManageUsersLayout = LayoutBinder.create(
    ManageUsersBinding::inflate,
    ManageUsersViewModel::sink
) { view ->
    val usersAdapter = UsersAdapter()
    view.usersRecycler.layoutManager = LinearLayoutManager(view.context)
    view.usersRecycler.adapter = usersAdapter
    view.actionBar.setLeftButton(getString(R.string.back_)) {
        // Left button clicks are emitted through the clicks() stream below.
    }

    // searchText goes through distinctUntilChanged, so setText runs only when the text differs
    // from the last value.
    bind { screen ->
        subscriptions = listOf(
            screen.map(ManageUsersViewModel::userRows)
                .subscribe(usersAdapter::update),
            screen.map(ManageUsersViewModel::isSearchCancelButtonVisible)
                .subscribe {
                    // GONE, not INVISIBLE, so the hidden cancel button takes no layout space.
                    view.searchBar.btnCancelUserSearch.visibility =
                        if (it) View.VISIBLE else View.GONE
                },
            screen.map(ManageUsersViewModel::searchText)
                .distinctUntilChanged()
                .subscribe(view.searchBar.userSearchText::setText)
        )

        // The action bar's left button and system back both send FlowAborted, and cancel sends an
        // empty SearchTextChanged.
        events = listOf(
            usersAdapter.events.map(ManageUsersEvent::InteractedWithUserRow),
            view.searchBar.userSearchText.watchChanges { ManageUsersEvent.SearchTextChanged(it) }
                .doFinally {
                    // When the search-text stream ends or is disposed, doFinally hides the
                    // keyboard using the search field's window token.
                    val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(view.searchBar.userSearchText.windowToken, 0)
                },
            view.actionBar.leftButton.clicks().map { ManageUsersEvent.FlowAborted },
            view.root.backPresses().map { ManageUsersEvent.FlowAborted },
            view.searchBar.btnCancelUserSearch.clicks().map { ManageUsersEvent.SearchTextChanged("") },
            view.btnAddUser.clicks().map { ManageUsersEvent.AddUserClicked }
        )
    }
}
