package com.bridabex.nomeMp.data

/**
 * Each value is a Permission id, so values must stay unique and unchanged.
 */
object Permissions {
    const val view = 1

    /**
     * Can add items in the module
     */
    const val add = 2

    /**
     * Can edit items of the module
     */
    const val edit = 3

    /**
     * Can delete items of the module
     */
    const val delete = 4

    /**
     * Can view reports in the module
     */
    const val viewReport = 5

    const val advanced = 6

    const val assign = 7
}
