package com.bridabex.nomeMp.data

/**
 * Defines the ID of each module.
 */
object Modules {
    /**
     * Changing a value makes it refer to a different module row.
     */
    const val CHECKLIST = 1
    const val USERS = 2
}
