/*
 * Wraps a list of SensorStatus values in one data class, whose generated equals compares the lists
 * element by element.
 */
package com.bridabex.subtemp.services.sense

import com.bridabex.subtemp.gotemp360.models.SensorStatus

data class SensorsStatuses(val sensorsStatuses: List<SensorStatus>)
