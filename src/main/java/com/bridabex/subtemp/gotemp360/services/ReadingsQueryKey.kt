package com.bridabex.subtemp.gotemp360.services

/**
 * The query the readings service runs, by the name it knows it under.
 */
sealed class ReadingsQueryKey(val value: String) {
    object MeasurementsByEquipmentForOneDay : ReadingsQueryKey("MeasurementsByEquipmentForOneDay")
}
