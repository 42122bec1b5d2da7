/*
 * Plain value for one pickable item; search matches its item or task name.
 */
package com.bridabex.subtemp.fragment.pickanitemflow

data class TempItem(
    val itemId: String,
    val taskName: String,
    val isMeasured: Boolean,
    val itemName: String,
    val imageName: String
)
