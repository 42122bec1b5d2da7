/*
 * Bundles a list of sensor readings into one value for passing around.
 */
package com.bridabex.subtemp.services.sense

import com.bridabex.subtemp.gotemp360.models.SensorReading

/**
 * Data-class equality compares the list element by element.
 */
data class SensorsReadings(
    val sensorsStatuses: List<SensorReading>
)
