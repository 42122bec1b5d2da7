/*
 * Holds one sensor's latest reading and connection data; isOld compares the last connection date
 * with minsAgo of the given period, falling back to 50 when the period is null.
 */
package com.bridabex.subtemp.gotemp360.models

import com.bridabex.subtemp.realm.pojos.Temperature
import com.bridabex.subtemp.utilities.minsAgo

import java.util.Date

data class SensorStatus(
    val macAddress: String,
    val batteryLevel: Float,
    val lastConnectionDate: Date,
    val temperature: Temperature,
    val humidity: Float,
    val machineId: String,
    val rssi: Float?,
    val snr: Float?
){
    /**
     * The comparison is strict, so a date exactly equal to the cutoff is not old.
     */
    fun isOld(inactivityPeriodInMins: Int?) : Boolean {
        return if (inactivityPeriodInMins != null)
            lastConnectionDate < minsAgo(inactivityPeriodInMins)
        else  lastConnectionDate < minsAgo(50)
    }
}
