/*
 * Declares a sealed set of events for the readings screen, so a consumer's when over them can be
 * exhaustive without an else branch.
 */
package com.bridabex.subtemp.gotemp360.screens.readings

import com.bridabex.subtemp.gotemp360.services.GoTemp360Readings
import com.bridabex.subtemp.services.base.RequestError
import com.bridabex.subtemp.services.base.Result

sealed class ReadingsEvent {

    object DismissedErrorDialog : ReadingsEvent()

    data class SelectedReadingsFilter(val readingsFilter: ReadingsFilter) : ReadingsEvent()

    /**
     * Carries either the fetched readings or the RequestError that the request produced.
     */
    data class ReceivedReadingsResult(val result: Result<GoTemp360Readings, RequestError>) : ReadingsEvent()

    object ExportDataClicked : ReadingsEvent()

    /**
     * The CSV file string produced here is what the upload and email events carry.
     */
    data class ExportedData(val csvReadingsFile: String) : ReadingsEvent()

    object CancelExport : ReadingsEvent()

    data class UploadToDropBox(val csvReadingsFile: String) : ReadingsEvent()

    data class SendByEmail(val csvReadingsFile: String) : ReadingsEvent()

}
