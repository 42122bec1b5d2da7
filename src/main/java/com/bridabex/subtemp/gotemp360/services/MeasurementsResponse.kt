/*
 * Pairs installed device identifiers with one measurement set of type T.
 */
package com.bridabex.subtemp.gotemp360.services

data class MeasurementsResponse<T>(

    val installedDevices: List<String>,
    val measurements: Measurement<T>
)
