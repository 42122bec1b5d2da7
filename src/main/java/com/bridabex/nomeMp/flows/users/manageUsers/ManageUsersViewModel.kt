/*
 * Turns a ManageUsersState into display values for the users screen: the search text and
 * cancel-button visibility required by SearchableViewModel, plus sorted, name-filtered user rows.
 * The sink field carries ManageUsersEvent values.
 */
package com.bridabex.nomeMp.flows.users.manageUsers

import com.bridabex.nomeMp.flows.users.SearchableViewModel
import com.bridabex.nomeMp.flows.users.utilities.RowUserViewModel
import com.bridabex.nomeMp.flows.users.utilities.usersComparator

data class ManageUsersViewModel(
    private val state: ManageUsersState,
    val sink: (ManageUsersEvent) -> Unit
): SearchableViewModel {

    // MARK: - SearchableViewModel

    override val searchText: String
        get() = state.searchText

    /**
     * Shown for any non-empty search text, so "a" shows it and "" hides it.
     */
    override val isSearchCancelButtonVisible: Boolean
        get() = state.searchText.isNotEmpty()

    // MARK: - Computed properties

    val userRows: List<RowUserViewModel>
        get() {
            val searchText = state.searchText
            // Sorting happens before filtering, so the filtered rows keep usersComparator order.
            var filteredUsers = state.users.sortedWith(usersComparator)
            if (searchText.isNotEmpty()) {
                filteredUsers = filteredUsers.filter {
                    // Case-insensitive substring match on first or last name, so "ann" matches
                    // lastName "Hannon".
                    it.firstName.contains(searchText, ignoreCase = true) ||
                    it.lastName.contains(searchText, ignoreCase = true)
                }
            }

            // Users of type 2 get no edit or delete actions
            return filteredUsers.map {
                val editViewEvent = if (it.type == 2) null else RowUserViewModel.Event.EditedUser(it)
                val deleteEvent = if (it.type == 2) null else RowUserViewModel.Event.DeletedUser(it)
                RowUserViewModel(it, null, editViewEvent, deleteEvent, false)
            }
        }
}
