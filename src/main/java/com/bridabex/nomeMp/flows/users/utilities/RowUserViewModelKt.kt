/*
 * Sorts users by first name and breaks ties by last name, using String's natural compareTo
 * ordering.
 */
@file:JvmName("RowUserViewModelKt")

package com.bridabex.nomeMp.flows.users.utilities

import com.bridabex.nomeMp.data.User

val usersComparator: Comparator<User> = Comparator(::compareNames)

private fun compareNames(first: User, second: User): Int {
    return first.firstName.compareTo(second.firstName).takeIf { it != 0 }
        ?: first.lastName.compareTo(second.lastName)
}
