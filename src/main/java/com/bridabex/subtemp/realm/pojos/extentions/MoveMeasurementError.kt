/*
 * Three error kinds for moving a measurement; the enum has no behaviour.
 */
package com.bridabex.subtemp.realm.pojos.extentions

enum class MoveMeasurementError {
    UNSUPPORTED,
    SESSION_STATE_ERROR,
    MOVING_TO_SAME_MEASUREMENT_LOG_ENTRY
}
