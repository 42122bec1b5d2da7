/*
 * Events of the readings flow: the load result, the filter choice, back navigation, and the export
 * sequence from the click through file writing to the chosen route.
 */
package com.bridabex.subtemp.gotemp360.flows.mainflow.readingsFlow

import com.bridabex.subtemp.gotemp360.screens.readings.ReadingsFilter
import com.bridabex.subtemp.gotemp360.services.GoTemp360Readings
import com.bridabex.subtemp.services.base.RequestError
import com.bridabex.subtemp.services.base.Result

sealed class Event {
    data class ReceivedReadingsResult(val result: Result<GoTemp360Readings, RequestError>) : Event()
    object DismissedErrorDialog : Event()
    data class SelectReadingsFilter(val readingsFilter: ReadingsFilter) : Event()
    object ExportDataClicked : Event()
    /**
     * Carries the absolute path of the written CSV file, which UploadToDropBox and SendByEmail
     * pass on.
     */
    data class ExportedData(val csvReadingsFile: String) : Event()
    object CancelExport : Event()
    data class UploadToDropBox(val csvReadingsFile: String) : Event()
    data class SendByEmail(val csvReadingsFile: String) : Event()
    /** The chosen export route was taken. */
    object ExportDone : Event()
    object BackPressed : Event()
}
