/*
 * Groups four measured variables: temperatures and humidity as Float readings, door as Boolean.
 */
package com.bridabex.subtemp.gotemp360.services

data class Variables(
    val compressorTemperature: MeasurementsResponse<Float>,
    val door: MeasurementsResponse<Boolean>,
    val foodZoneHumidity: MeasurementsResponse<Float>,
    val foodZoneTemperature: MeasurementsResponse<Float>
) {
}
