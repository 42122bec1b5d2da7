/*
 * Derives effect requests and dialog content from ReadingsState for the feedback loop. Each query
 * returns a value only while its matching state holds: exportData and the progress dialog while
 * exporting is WritingToFile, loadReadings while data is IsLoading, the export chooser while
 * ChoosingMethod, and the error alert while data is Error. Otherwise each returns Optional.None(),
 * or null for the chooser, so no effect or dialog fires.
 */
package com.bridabex.subtemp.gotemp360.screens.readings

import com.bridabex.subtemp.R
import com.bridabex.subtemp.SubWayApplication
import com.bridabex.subtemp.gotemp360.services.ReadingsQueryKey
import com.bridabex.subtemp.gotemp360.services.ReadingsRequestParams
import com.bridabex.subtemp.rxfeedback.Alert
import com.bridabex.subtemp.rxfeedback.BottomSheetAlert
import com.bridabex.subtemp.rxfeedback.LoadState
import com.bridabex.subtemp.rxfeedback.getString
import com.bridabex.subtemp.utilities.daysAgo
import com.bridabex.subtemp.utilities.FileUtil

import java.text.SimpleDateFormat

import org.notests.rxfeedback.Optional

internal fun ReadingsState.exportData(): Optional<ExportData> {
    return if (exportDataState is ReadingsState.ExportDataState.WritingToFile) {
        // first() and last() throw on an empty list, so readings must be present whenever
        // WritingToFile is set; the first element's date comes first in the filename.
        val lastDate = readings.temperatureReadings.first().date
        val firstDate = readings.temperatureReadings.last().date
        val simpleDateFormat = SimpleDateFormat("dd-MM-yyyy-HH-mm-ssss")
        val filename = "${container.product.name}_${container.name}_sensor_readings_${simpleDateFormat.format(lastDate)}_to_${simpleDateFormat.format(firstDate)}.csv"
        val context = SubWayApplication.getAppContext()
        val csvFile = FileUtil(context).getFile(filename)
        Optional.Some(ExportData(readings, csvFile))
    } else {
        Optional.None()
    }
}

internal fun ReadingsState.loadReadings(): Optional<LoadReadings> {
    // Today is the end of the range and the selected filter supplies the start.
    val endDate = daysAgo(0)
    val startDate = selectedFilter.fromDate()

    // A request is built only while dataState is IsLoading. Loaded and error states yield Optional.None(),
    // so they do not refetch.
    return when (dataState) {
        is LoadState.IsLoading -> {
            // The same query key is sent for every filter; only the date range changes with
            // selectedFilter.
            Optional.Some(LoadReadings(ReadingsRequestParams(container.productContainerKey, startDate, endDate), ReadingsQueryKey.MeasurementsByEquipmentForOneDay))
        }
        else -> {
            Optional.None()
        }
    }
}

/**
 * Returns a nullable alert rather than an Optional, unlike the other queries.
 */
fun ReadingsState.showExportDataDialog(): BottomSheetAlert<ReadingsEvent>? {
    return (exportDataState as? ReadingsState.ExportDataState.ChoosingMethod)
            ?.alert
}

fun ReadingsState.showExportingProgressDialog(): Optional<String> {
    return if (exportDataState is ReadingsState.ExportDataState.WritingToFile) {
        Optional.Some(getString(R.string.exporting_data_))
    } else {
        Optional.None()
    }
}

fun ReadingsState.showRequestErrorDialog(): Optional<Alert<ReadingsEvent>> {
    return if (dataState is LoadState.Error) {
        // The fixed key names this alert, and dismissing it sends DismissedErrorDialog back into
        // the event stream.
        Optional.Some(Alert(
                key = "alert_request_error",
                title = getString(R.string.error),
                body = getString(R.string.failed_to_load_equipment_readings),
                onAlertAction = ReadingsEvent.DismissedErrorDialog
        ))
    } else {
        Optional.None()
    }
}
