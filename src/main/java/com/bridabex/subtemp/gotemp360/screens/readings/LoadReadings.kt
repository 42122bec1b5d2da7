/*
 * Bundles the request parameters and the query key needed to load readings into one value.
 */
package com.bridabex.subtemp.gotemp360.screens.readings

import com.bridabex.subtemp.gotemp360.services.ReadingsQueryKey
import com.bridabex.subtemp.gotemp360.services.ReadingsRequestParams

internal data class LoadReadings(val readingsRequestParams: ReadingsRequestParams, val queryKey: ReadingsQueryKey)
