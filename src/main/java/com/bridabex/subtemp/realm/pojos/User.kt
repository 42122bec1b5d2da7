package com.bridabex.subtemp.realm.pojos

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * A user of a store, kept locally; removed users stay stored, flagged as removed.
 */
open class User(
    @PrimaryKey var id: String = "",
    var storeId: Int = 0,
    var userPublicId: String = "",
    var firstName: String = "",
    var lastName: String = "",
    var employeeId: String = "",
    var terminalRole: String = "",
    var type: Int = UserType.LOCAL_USER.rawValue,
    var removed: Boolean = false
) : RealmObject()
