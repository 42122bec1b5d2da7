/*
 * Represents the two user roles by integer code, and gives each one a display name taken from
 * ValidationMessages.
 */
package com.bridabex.users.models

import com.bridabex.users.utils.ValidationMessages

enum class  RoleType(val value: Int){

    Employee(1),
    Manager(2);

    val localizedName: String
        get() {
            return when(this) {
                RoleType.Employee -> ValidationMessages.getEmployee()
                RoleType.Manager -> ValidationMessages.getManager()
            }
        }

    companion object {
        /**
         * Only code 2 gives Manager; any other code, such as 0 or 3, gives Employee.
         */
        fun from(value: Int): RoleType {
            return when (value) {
                Manager.value -> Manager
                else -> Employee
            }
        }
    }
}
