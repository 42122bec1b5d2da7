package com.bridabex.subtemp.rxfeedback

/**
 * A failure to show once: two failures with the same message are still different events.
 */
data class TimestampedFailure(
    val message: String,
    val timestamp: Long = System.nanoTime()
)
