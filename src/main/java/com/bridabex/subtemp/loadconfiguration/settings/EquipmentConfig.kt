/*
 * Holds two identifier strings and two name strings for one equipment item.
 */
package com.bridabex.subtemp.loadconfiguration.settings

data class EquipmentConfig (
    val zyKey: String,
    val descriptionId: String,
    val zyName: String,
    val descriptionName: String
)
