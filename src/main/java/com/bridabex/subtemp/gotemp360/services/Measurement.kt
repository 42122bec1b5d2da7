package com.bridabex.subtemp.gotemp360.services

/**
 * One variable's readings: the ISO 8601 date of each reading and its value, in the same order.
 */
data class Measurement<T>(
    val dates: List<String>,
    val values: List<T>
)
