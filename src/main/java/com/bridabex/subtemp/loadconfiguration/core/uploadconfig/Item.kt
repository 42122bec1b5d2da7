/*
 * Immutable item record; equality and copy cover all five fields, with ingKey nullable.
 */
package com.bridabex.subtemp.loadconfiguration.core.uploadconfig

data class Item(
    val name: String,
    val category: String,
    val key: String,
    val imageName: String,
    val ingKey: String?
)
