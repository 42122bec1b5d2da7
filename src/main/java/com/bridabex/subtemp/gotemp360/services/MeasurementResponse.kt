/*
 * Holds one equipment's key, type name and measured variables.
 */
package com.bridabex.subtemp.gotemp360.services

data class MeasurementResponse(
    val equipmentKey: String,
    val equipmentTypeName: String,
    val variables: Variables
)
