/*
 * Pairs a readings result with the File it is exported to.
 */
package com.bridabex.subtemp.gotemp360.screens.readings

import com.bridabex.subtemp.gotemp360.services.GoTemp360Readings
import java.io.File

internal data class ExportData(val readings: GoTemp360Readings, val file: File)
