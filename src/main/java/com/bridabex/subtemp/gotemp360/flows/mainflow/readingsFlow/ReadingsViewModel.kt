/*
 * Turns the readings State into what the readings screen draws: filter chips, sensor legends, axis
 * ranges, limit lines, chart lines and the export dialog state. Each property is a getter over
 * state, so it is recomputed on every read. X positions are seconds from the selected filter's
 * start date, and xAxisFormatter reverses the chartLineData mapping to label them. Legends and
 * chartLineData pick a sensor's colour from dataSetColors by the same index, so each legend entry
 * matches its line.
 */
package com.bridabex.subtemp.gotemp360.flows.mainflow.readingsFlow

import com.sysalor.flow.core.Sink
import com.sysalor.flow.ui.views.Screen
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.LimitLine
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.DefaultAxisValueFormatter
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import com.bridabex.subtemp.R
import com.bridabex.subtemp.gotemp360.screens.readings.ReadingsFilter
import com.bridabex.subtemp.realm.pojos.Temperature
import com.bridabex.subtemp.rxfeedback.BottomSheetAlert
import com.bridabex.subtemp.rxfeedback.LoadState
import com.bridabex.subtemp.rxfeedback.getColor
import com.bridabex.subtemp.rxfeedback.getString
import com.bridabex.subtemp.settings.notifications.util.getLocalizedEquipmentName
import com.bridabex.subtemp.utilities.DateHelper
import com.bridabex.subtemp.utilities.TemperatureFormatter
import com.bridabex.subtemp.utilities.TemperatureScale
import com.bridabex.subtemp.utilities.daysAgo
import com.bridabex.subtemp.widget.FilterData

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import org.notests.rxfeedback.Optional

data class ReadingsViewModel(
    val state: State,
    override val sink: Sink<Event>
) : Screen<Event> {

    class Legend(val sensorMacAddress: String, val color: Int)

    val equipmentName: String
        get() = getLocalizedEquipmentName(state.container)

    val filterText: String
        get() = state.selectedFilter.description()

    val filters: List<FilterData<ReadingsFilter>>
        get() = ReadingsFilter.values().map {
            FilterData(
                it.description(),
                it == state.selectedFilter,
                it
            )
        }

    val legends: List<Legend>
        get() = state.equipmentReadingsResponse.temperatureMeasurements.mapIndexed { index, it ->
            Legend(it.sensorMacAddress, dataSetColors[index % dataSetColors.size])
        }

    val exportReadingsButtonVisibility: Boolean
        get() = !state.equipmentReadingsResponse.isEmpty

    val route: State.ReadingsRoute?
        get() = state.route

    /** Where the exported readings go, once their route is chosen. */
    val readingsRoute: State.ReadingsRoute?
        get() = state.route

    /**
     * Always the complement of loadingVisibility: the graph hides only while data is loading.
     */
    val graphVisibility: Boolean
        get() = state.dataState !is LoadState.IsLoading

    val loadingVisibility: Boolean
        get() = state.dataState is LoadState.IsLoading

    val xAxisMin: Float
        get() = 0f

    val xAxisMax: Float
        get() = ((daysAgo(0).time - state.selectedFilter.fromDate().time) / 1000).toFloat()

    val leftAxisMin: Float
        get() = (state.equipmentReadingsResponse.temperatureMeasurements.flatMap { it.values }
            .minOrNull() ?: state.minValueByProgram)
            .coerceAtMost(state.minValueByProgram) - 3f

    val leftAxisMax: Float
        get() = (state.equipmentReadingsResponse.temperatureMeasurements.flatMap { it.values }
            .maxOrNull() ?: state.minValueByProgram)
            .coerceAtLeast(state.maxValueByProgram) + 3f

    val limitLineMin: LimitLine
        get() = LimitLine(
            state.minValueByProgram,
            TemperatureFormatter(
                1,
                TemperatureScale.scaleDefault()
            ).format(
                temperature = Temperature(state.minValueByProgram)
            )
        ).apply {
            // Both limit lines are grey and are labelled with their bound, formatted in the
            // default temperature scale.
            lineColor = getColor(R.color.grey)
        }

    val limitLineMax: LimitLine
        get() = LimitLine(
            state.maxValueByProgram,
            TemperatureFormatter(
                1,
                TemperatureScale.scaleDefault()
            ).format(
                temperature = Temperature(state.maxValueByProgram)
            )
        ).apply {
            lineColor = getColor(R.color.grey)
        }

    val xAxisFormatter: IAxisValueFormatter
        get() {
            // Created on each read and captured by the Day formatter below.
            val hourTimeFormatter = SimpleDateFormat("hh:mma", Locale.getDefault())

            return if (state.equipmentReadingsResponse.isEmpty) {
                // With no readings, labels are plain numbers with no decimals.
                DefaultAxisValueFormatter(0)
            } else if (state.selectedFilter == ReadingsFilter.Day) {
                object : IAxisValueFormatter {
                    override fun getFormattedValue(value: Float, axis: AxisBase?): String {
                        // Inverse of the chartLineData x mapping, giving epoch milliseconds: a
                        // value of 3600 becomes one hour after the filter start. Any fraction of
                        // value is dropped.
                        val dateInSeconds = value.toLong() * 1000 + state.selectedFilter.fromDate().time
                        return hourTimeFormatter.format(Date(dateInSeconds))
                    }
                }
            } else {
                object : IAxisValueFormatter {
                    override fun getFormattedValue(value: Float, axis: AxisBase?): String {
                        val dateInSeconds = value.toLong() * 1000 + state.selectedFilter.fromDate().time
                        // Longer filters label each point with a date rather than a time of day.
                        return DateHelper.stringFromDate(Date(dateInSeconds))
                    }
                }
            }
        }

    fun showExportDataDialog(): BottomSheetAlert<Event>? =
        (state.exportDataState as? State.ExportDataState.ChoosingMethod)?.alert

    fun showExportingProgressDialog(): Optional<String> =
        if (state.exportDataState is State.ExportDataState.WritingToFile) {
            Optional.Some(getString(R.string.exporting_data_))
        } else {
            Optional.None()
        }

    val chartLineData: Optional<LineData>
        get() {
            // No readings yields None, matching the hidden export button and the default axis
            // formatter.
            if (state.equipmentReadingsResponse.isEmpty) {
                return Optional.None()
            }

            // X values are seconds since the start of the selected filter period
            val xInSeconds = state.selectedFilter.fromDate().time

            // One data set per sensor. zip pairs dates with values by position and stops at the
            // shorter list. A reading taken 90 minutes after the filter start gets x = 5400.
            val lineDataSets = state.equipmentReadingsResponse.temperatureMeasurements
                .map { temperatureReading ->
                    temperatureReading.dates
                        .zip(temperatureReading.values)
                        .map { (date, temperature) ->
                            Entry(((date.time - xInSeconds) / 1000).toFloat(), temperature.toFloat())
                        }
                }
                .mapIndexed { index, values ->
                    val color = getColor(dataSetColors[index % dataSetColors.size])
                    // The empty label leaves naming to the separate legends list. Lines plot
                    // against the left axis, whose range comes from leftAxisMin and leftAxisMax.
                    LineDataSet(values, "").apply {
                        setColor(color)
                        setDrawCircles(false)
                        axisDependency = YAxis.AxisDependency.LEFT
                    }
                }

            return Optional.Some(LineData(lineDataSets))
        }
}
