package com.bridabex.subtemp.ble

import io.reactivex.functions.Predicate

import java.util.Date

import org.notests.rxfeedback.Optional

/**
 * Passes a polled reading only while it is fresh: read no longer ago than one polling period, so a
 * device that stopped sending gives no values.
 */
class BleManagerReadingsFilter(private val maxAgeMillis: Long) : Predicate<Optional<*>> {
    override fun test(reading: Optional<*>): Boolean {
        val date = when (val value = (reading as? Optional.Some<*>)?.data) {
            is PHReadings -> value.date
            is DeviceValues -> value.date
            else -> return false
        }
        return Date().time - date.time <= maxAgeMillis
    }
}
