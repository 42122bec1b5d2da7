package com.bridabex.subtemp.gotemp360.services

import java.util.Date

/**
 * The equipment (its productContainerKey) and the time window whose readings are asked for.
 */
data class ReadingsRequestParams(val productContainerKey: String, val fromDate: Date, val toDate: Date)
