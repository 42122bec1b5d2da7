/*
 * Runs the readings screen as a reducer and two feedbacks. loadReadingsFeedback fires while
 * dataState is IsLoading, which both the initial state and a filter choice set, and feeds back
 * ReceivedReadingsResult. exportDataFeedback fires on WritingToFile, which ExportDataClicked sets
 * only when readings exist, and feeds back ExportedData with the file path. The stepper then shows
 * the destination sheet; a choice sets a route and returns the export to Idle, and ExportDone
 * clears the route.
 */
package com.bridabex.subtemp.gotemp360.flows.mainflow.readingsFlow

import com.bridabex.subtemp.R
import com.bridabex.subtemp.SubWayApplication
import com.bridabex.subtemp.gotemp360.services.GoTemp360Readings
import com.bridabex.subtemp.gotemp360.services.GoTemp360UseCase
import com.bridabex.subtemp.gotemp360.services.ReadingsQueryKey
import com.bridabex.subtemp.rxfeedback.AlertAction
import com.bridabex.subtemp.rxfeedback.BottomSheetAlert
import com.bridabex.subtemp.rxfeedback.LoadState
import com.bridabex.subtemp.rxfeedback.getString
import com.bridabex.subtemp.utilities.EntityManager
import com.bridabex.subtemp.utilities.FileUtil
import com.bridabex.subtemp.utilities.daysAgo
import com.sysalor.flow.core.Feedback
import com.sysalor.flow.core.Step
import com.sysalor.flow.core.advance
import com.sysalor.flow.core.endFlow
import com.sysalor.flow.core.react
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.io.FileOutputStream
import java.text.SimpleDateFormat

/**
 * A filter reloads the readings; an export writes them to a CSV file, asks how to send it and
 * routes it there. Back ends the flow.
 */
fun stepper(state: State, event: Event): Step<State, Unit> = when (event) {
    is Event.ReceivedReadingsResult -> advance(state.copy(dataState = state.dataState.reduce(event.result)))
    is Event.DismissedErrorDialog -> advance(state.copy(dataState = LoadState.Initial()))
    is Event.SelectReadingsFilter -> advance(state.copy(selectedFilter = event.readingsFilter, dataState = LoadState.IsLoading()))
    // With no readings there is nothing to export.
    is Event.ExportDataClicked -> advance(state.copy(exportDataState =
        if (state.readings != GoTemp360Readings.empty) State.ExportDataState.WritingToFile else state.exportDataState))
    is Event.ExportedData -> advance(state.copy(exportDataState = State.ExportDataState.ChoosingMethod(exportDataDialog(event.csvReadingsFile))))
    is Event.CancelExport -> advance(state.copy(exportDataState = State.ExportDataState.Idle))
    is Event.UploadToDropBox -> advance(state.copy(route = State.ReadingsRoute.DropBox(event.csvReadingsFile),
        exportDataState = State.ExportDataState.Idle))
    is Event.SendByEmail -> advance(state.copy(
        route = State.ReadingsRoute.Email(event.csvReadingsFile, getString(R.string.s_360_data_,
            getString(R.string.sensename), state.container.name, state.selectedFilter.description())),
        exportDataState = State.ExportDataState.Idle))
    is Event.ExportDone -> advance(state.copy(route = null))
    is Event.BackPressed -> endFlow()
}

/** Dismissing the sheet cancels the export; both choices carry the file's path. */
private fun exportDataDialog(csvReadingsFile: String): BottomSheetAlert<Event> = BottomSheetAlert(
    "export_data",
    getString(R.string.send_to_),
    Event.CancelExport,
    listOf(
        AlertAction(getString(R.string.dropbox), Event.UploadToDropBox(csvReadingsFile)),
        AlertAction(getString(R.string.email), Event.SendByEmail(csvReadingsFile))
    )
)

/** Loads the readings of the selected period, up to now, while they are loading. */
fun loadReadingsFeedback(): Feedback<State, Event> = react(
    { state: State -> if (state.dataState is LoadState.IsLoading) state.container.productContainerKey to state.selectedFilter else null },
    { (productContainerKey, filter) ->
        Observable.create<Event> { emitter ->
            GoTemp360UseCase.gotemp360Readings(SubWayApplication.getAppContext(), EntityManager.currentStore().number,
                productContainerKey, ReadingsQueryKey.MeasurementsByEquipmentForOneDay, filter.fromDate(), daysAgo(0)) {
                // Each result passed to the callback becomes one ReceivedReadingsResult; the
                // emitter is not completed here.
                emitter.onNext(Event.ReceivedReadingsResult(it))
            }
        }
    }
)

/**
 * Writes the readings as CSV to the export file named after the equipment and the period they
 * span, then gives its path.
 */
fun exportDataFeedback(): Feedback<State, Event> = react(
    { state: State -> if (state.exportDataState is State.ExportDataState.WritingToFile) state else null },
    { state ->
        Observable.fromCallable<Event> {
            // readings is GoTemp360Readings.empty unless dataState is Loaded. The first() and
            // last() calls below take the first and last entries, which requires
            // temperatureReadings to hold at least one reading.
            val readings = state.readings
            // The ssss field pads seconds to four digits, so 7 seconds gives 0007. Hyphens keep
            // slashes and colons out of the file name.
            val dateFormat = SimpleDateFormat("dd-MM-yyyy-HH-mm-ssss")
            val container = state.container
            // The name joins the product name, the container name and the first and last reading
            // dates, as Cooler_A1_sensor_readings_<from>_to_<to>.csv.
            val file = FileUtil(SubWayApplication.getAppContext()).getFile(
                "${container.product.name}_${container.name}_sensor_readings_" +
                    "${dateFormat.format(readings.temperatureReadings.first().date)}_to_" +
                    "${dateFormat.format(readings.temperatureReadings.last().date)}.csv")
            // use closes the stream even when write throws. toByteArray encodes the CSV text as
            // UTF-8.
            FileOutputStream(file).use { it.write(readings.toCSVString().toByteArray()) }
            // fromCallable emits this single event on the io scheduler, or an error if any step
            // above throws.
            Event.ExportedData(file.absolutePath)
        }.subscribeOn(Schedulers.io())
    }
)
