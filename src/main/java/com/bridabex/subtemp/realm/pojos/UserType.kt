package com.bridabex.subtemp.realm.pojos

/**
 * The kinds of users kept for a store, by the raw value stored on a user.
 */
enum class UserType(val rawValue: Int) {
    LOCAL_USER(1),
    PORTAL_USER(2)
}
