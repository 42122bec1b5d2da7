package com.bridabex.subtemp.gotemp360.models

/**
 * A sensor's last reading, as the sensors service reports it: the same as its status.
 */
typealias SensorReading = SensorStatus
