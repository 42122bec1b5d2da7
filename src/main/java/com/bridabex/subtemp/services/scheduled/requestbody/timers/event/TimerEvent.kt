package com.bridabex.subtemp.services.scheduled.requestbody.timers.event

/**
 * A timer to fire for a store: its name and when, as an ISO 8601 date.
 */
data class TimerEvent(
    val name: String,
    val fireDate: String
)
