package com.bridabex.subtemp.ble

import java.util.Date

/**
 * One pH reading of a probe and when it was read.
 */
data class PHReadings(
    val value: Float,
    val date: Date = Date()
)
