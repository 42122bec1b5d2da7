/*
 * Runs the readings screen as an RxFeedback loop: reduce turns each ReadingsEvent into a new
 * ReadingsState, and two feedbacks watch that state to run side effects whose results come back as
 * events. Loading calls the GoTemp360 use case and passes the result to the data load state.
 * Export writes the current readings to a CSV file off the main thread. Reduce then offers a
 * bottom-sheet choice between Dropbox and email, and the chosen option sets a route and returns
 * export to Idle.
 */
package com.bridabex.subtemp.gotemp360.screens.readings

import com.bridabex.subtemp.R
import com.bridabex.subtemp.SubWayApplication
import com.bridabex.subtemp.gotemp360.services.GoTemp360Readings
import com.bridabex.subtemp.gotemp360.services.GoTemp360UseCase
import com.bridabex.subtemp.rxfeedback.AlertAction
import com.bridabex.subtemp.rxfeedback.BottomSheetAlert
import com.bridabex.subtemp.rxfeedback.LoadState
import com.bridabex.subtemp.rxfeedback.getString
import com.bridabex.subtemp.rxfeedback.toObservable
import com.bridabex.subtemp.utilities.EntityManager
import com.bridabex.subtemp.utilities.ZYLog

import io.reactivex.schedulers.Schedulers
import io.reactivex.Observable

import java.io.FileOutputStream

import org.notests.rxfeedback.ObservableSchedulerContext
import org.notests.rxfeedback.Optional
import org.notests.rxfeedback.react

object ReadingsFlow {
    /**
     * The query state.loadReadings() decides when to load; each value it yields becomes `it` in
     * the effect below and carries the request parameters and the query key.
     */
    val loadReadingsFeedback: (ObservableSchedulerContext<ReadingsState>) -> Observable<ReadingsEvent> = react(
            { state -> state.loadReadings() },
            {
                // The store number comes from the current EntityManager store, not from the state,
                // so a current store must exist before a load runs.
                val context = SubWayApplication.getAppContext()
                toObservable(GoTemp360UseCase::gotemp360Readings)(
                        context,
                        EntityManager.currentStore().number,
                        it.readingsRequestParams.productContainerKey,
                        it.queryKey,
                        it.readingsRequestParams.fromDate,
                        it.readingsRequestParams.toDate)
                        .map<ReadingsEvent> {
                            // Wrapping the result in ReceivedReadingsResult lets reduce pass the
                            // raw result to dataState.reduce, which settles the load state.
                            ReadingsEvent.ReceivedReadingsResult(it)
                        }
            }
    )

    /**
     * Triggered by state.exportData(); `it` supplies both the readings to convert and the target
     * file.
     */
    val exportDataFeedback: (ObservableSchedulerContext<ReadingsState>) -> Observable<ReadingsEvent> = react(
            { state -> state.exportData() },
            {
                // Subscribed on the io scheduler because the file write blocks; its only event is
                // one ExportedData with the file's absolute path.
                Observable.create<ReadingsEvent> { emitter ->
                    // Write the readings as CSV to the export file, then hand its path on
                    val csv = it.readings.toCSVString()
                    val stream = FileOutputStream(it.file)
                    stream.write(csv.toByteArray())
                    stream.close()
                    emitter.onNext(ReadingsEvent.ExportedData(it.file.absolutePath))
                }.subscribeOn(Schedulers.io())
            }
    )

    /**
     * Both actions carry the same file path, so either choice knows which CSV to send; dismissing
     * the sheet yields CancelExport.
     */
    private fun buildExportDataDialog(csvReadingsFile: String): BottomSheetAlert<ReadingsEvent> =
            BottomSheetAlert(
                    "export_data",
                    getString(R.string.send_to_),
                    ReadingsEvent.CancelExport,
                    listOf(
                            AlertAction(getString(R.string.dropbox), ReadingsEvent.UploadToDropBox(csvReadingsFile)),
                            AlertAction(getString(R.string.email), ReadingsEvent.SendByEmail(csvReadingsFile))
                    )
            )

    /**
     * Apart from logging and string lookups this has no side effects; each branch copies the old
     * state and changes only the fields it names.
     */
    fun reduce(oldState: ReadingsState, event: ReadingsEvent): ReadingsState {
        ZYLog.logNoFormat("360ReadingsEvent: $event")
        // ExportDataClicked moves to WritingToFile only when readings differ from
        // GoTemp360Readings.empty, so a click with nothing loaded leaves the export state
        // unchanged. SelectedReadingsFilter stores the filter and puts data back to IsLoading. The
        // email subject is formatted from the app name, the container name and the filter
        // description.
        return when (event) {
            is ReadingsEvent.ReceivedReadingsResult -> oldState.copy(
                    dataState = oldState.dataState.reduce(event.result)
            )

            is ReadingsEvent.DismissedErrorDialog -> oldState.copy(
                    dataState = LoadState.Initial()
            )

            is ReadingsEvent.SelectedReadingsFilter -> oldState.copy(
                    selectedFilter = event.readingsFilter,
                    dataState = LoadState.IsLoading()
            )

            is ReadingsEvent.ExportDataClicked -> oldState.copy(
                    exportDataState = if (oldState.readings != GoTemp360Readings.empty) ReadingsState.ExportDataState.WritingToFile else oldState.exportDataState
            )

            is ReadingsEvent.ExportedData -> oldState.copy(
                    exportDataState = ReadingsState.ExportDataState.ChoosingMethod(
                            buildExportDataDialog((event.csvReadingsFile)))
            )

            is ReadingsEvent.CancelExport -> oldState.copy(
                    exportDataState = ReadingsState.ExportDataState.Idle
            )

            is ReadingsEvent.UploadToDropBox -> oldState.copy(
                    route = Optional.Some(ReadingsState.ReadingsRoute.DropBox(event.csvReadingsFile)),
                    exportDataState = ReadingsState.ExportDataState.Idle
            )

            is ReadingsEvent.SendByEmail -> oldState.copy(
                    route = Optional.Some(ReadingsState.ReadingsRoute.Email(
                            event.csvReadingsFile,
                            getString(
                                    R.string.s_360_data_,
                                    getString(R.string.sensename),
                                    oldState.container.name,
                                    oldState.selectedFilter.description())
                    )),
                    exportDataState = ReadingsState.ExportDataState.Idle
            )
        }
    }
}
