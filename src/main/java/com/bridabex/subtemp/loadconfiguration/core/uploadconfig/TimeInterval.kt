/*
 * Immutable time interval record; times and enabled days are kept as unparsed strings, and order
 * is a plain Int.
 */
package com.bridabex.subtemp.loadconfiguration.core.uploadconfig

data class TimeInterval(
    val key: String,
    val startTime: String,
    val endTime: String,
    val title: String,
    val order: Int,
    val shortTitle: String,
    val isEnabled: Boolean,
    val enabledDays: String
)
