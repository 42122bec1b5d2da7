/*
 * One role row for a popup: its title, whether it is selected, and its AddUserEvent.
 */
package com.bridabex.nomeMp.flows.users.addUser

data class RolePopupData(
    val title: String,
    val selected: Boolean,
    val event: AddUserEvent
)
