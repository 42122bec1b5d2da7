/*
 * Extension properties on ReadingsState that work out what the readings screen shows: the filter
 * chips and their label, whether the chart or the loading indicator is visible, the two chart
 * lines, the axis ranges and labels, and the program limit lines. Each property is recomputed from
 * the state on every access and keeps nothing of its own. Chart x values and the x-axis formatter
 * share one convention, whole seconds since selectedFilter.fromDate(), and the formatter adds that
 * start time back to turn a position into a date. Temperature is plotted against the left axis and
 * humidity against the right.
 */
package com.bridabex.subtemp.gotemp360.screens.readings

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.LimitLine
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.DefaultAxisValueFormatter
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import com.bridabex.subtemp.R
import com.bridabex.subtemp.gotemp360.services.GoTemp360Readings
import com.bridabex.subtemp.gotemp360.view.EquipmentStatusRowViewModel
import com.bridabex.subtemp.realm.pojos.Temperature
import com.bridabex.subtemp.rxfeedback.LoadState
import com.bridabex.subtemp.rxfeedback.getColor
import com.bridabex.subtemp.utilities.DateHelper
import com.bridabex.subtemp.utilities.TemperatureFormatter
import com.bridabex.subtemp.utilities.TemperatureScale
import com.bridabex.subtemp.utilities.daysAgo
import com.bridabex.subtemp.widget.FilterData

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlin.math.max
import kotlin.math.min

import org.notests.rxfeedback.Optional

// region View Model
val ReadingsState.equipmentStatusViewModel: EquipmentStatusRowViewModel get() = EquipmentStatusRowViewModel(
        container,
        equipmentStatus,
        false,
        monitoringDevices
)
// endregion

// region Filters
val ReadingsState.filters: List<FilterData<ReadingsFilter>> get() =
    ReadingsFilter.values().map { FilterData(it.description(), it == selectedFilter, it) }

val ReadingsState.filterText: String get() = selectedFilter.description()
// endregion

// region Chart
val ReadingsState.graphVisibility: Boolean get() = dataState !is LoadState.IsLoading

/**
 * Always the negation of graphVisibility, so exactly one of the chart and the loading indicator is
 * shown at a time.
 */
val ReadingsState.loadingVisibility: Boolean get() = dataState is LoadState.IsLoading

/**
 * Uses the same data-class equality with GoTemp360Readings.empty as chartLineData, so export is
 * offered as soon as either list has an entry.
 */
val ReadingsState.exportReadingsButtonVisibility: Boolean
    get() = readings != GoTemp360Readings.empty

/**
 * Any reading set whose two lists are both empty equals GoTemp360Readings.empty, since data-class
 * equality compares list contents, so it takes the Optional.None() branch.
 */
val ReadingsState.chartLineData: Optional<LineData>
    get() {
    return if (readings == GoTemp360Readings.empty) {
        Optional.None()
    } else {
        val from = selectedFilter.fromDate().time
        // X values are whole seconds elapsed since the start of the selected filter
        val temperatureEntries = readings.temperatureReadings.map {
            // Long division drops the sub-second part before the Float conversion, e.g. a reading
            // 90,500 ms after from becomes x = 90f, and a reading earlier than from gets a
            // negative x.
            Entry( ((it.date.time - from) / 1000).toFloat(), it.temperature.celciusValue)
        }

        val humidityEntries = readings.humidityReadings.map {
            Entry( ((it.date.time - from) / 1000).toFloat(), it.humidity)
        }

        // Both datasets have empty labels. The axis dependencies tie temperature to the leftAxis
        // bounds and humidity to the rightAxis bounds defined below.
        Optional.Some(LineData(listOf(LineDataSet(temperatureEntries, "").apply {
            color = getColor(R.color.temperature_axis_color)
            setDrawCircles(false)
            axisDependency = YAxis.AxisDependency.LEFT
        },
                LineDataSet(humidityEntries, "").apply {
                    color = getColor(R.color.humidity_axis_color)
                    setDrawCircles(false)
                    axisDependency = YAxis.AxisDependency.RIGHT
                })))
    }
}

/**
 * Zero is the start of the selected filter in the seconds-since-start convention used for the
 * entries.
 */
val ReadingsState.xAxisMin: Float get() = 0f

/**
 * Span in whole seconds from the filter start to daysAgo(0), using the same conversion as the
 * entries so the last points line up with the right edge.
 */
val ReadingsState.xAxisMax: Float get() =
((daysAgo(0).time - selectedFilter.fromDate().time) / 1000).toFloat()

val ReadingsState.xAxisFormatter: IAxisValueFormatter get() {
    // "hh:mma" gives a 12-hour time with an AM/PM marker, e.g. 03:15PM. A new formatter is built
    // on every access of this property.
    val hoursFormatter: SimpleDateFormat = SimpleDateFormat("hh:mma", Locale.getDefault())

    // With no readings, the formatter prints raw axis values with zero decimal places instead of
    // dates.
    return if (readings == GoTemp360Readings.empty) {
        DefaultAxisValueFormatter(0)
    } else if (selectedFilter == ReadingsFilter.Day) {
        object : IAxisValueFormatter {
            override fun getFormattedValue(value: Float, axis: AxisBase?): String {
                // Reverses the entry conversion: seconds times 1000 plus fromDate() in
                // milliseconds. fromDate() is called again for every label.
                return hoursFormatter.format(Date(value.toLong() * 1000 + selectedFilter.fromDate().time))
            }
        }
    } else {
        object : IAxisValueFormatter {
            override fun getFormattedValue(value: Float, axis: AxisBase?): String {
                return DateHelper.stringFromDate(Date(value.toLong() * 1000 + selectedFilter.fromDate().time))
            }
        }
    }
}

/**
 * The axis always reaches minValueByProgram and the lowest Celsius reading, with a 3-unit margin.
 * For example, program minimum 2 and lowest reading 0.5 give min(2, 0.5) - 3 = -2.5. With no
 * readings it falls back to minValueByProgram - 3.
 */
val ReadingsState.leftAxisMin: Float get() {
    val temperatureMin = readings.temperatureReadings.map { it.temperature.celciusValue }.minOrNull()
            ?: minValueByProgram
    return min(minValueByProgram, temperatureMin) - 3f
}

/**
 * Mirrors leftAxisMin. For example, program maximum 8 and highest reading 6 give max(8, 6) + 3 =
 * 11.
 */
val ReadingsState.leftAxisMax: Float get() {
    val temperatureMax = readings.temperatureReadings.map { it.temperature.celciusValue }.maxOrNull()
            ?: maxValueByProgram
    return max(maxValueByProgram, temperatureMax) + 3f
}

/**
 * The range always covers at least 0 to 100 percent with a 10-unit pad, so with ordinary readings
 * the minimum is -10.
 */
val ReadingsState.rightAxisMin: Float get() {
    val humidityMin = readings.humidityReadings.map { it.humidity }.minOrNull() ?: 0f
    return min(0f, humidityMin) - 10f
}

/**
 * Uses the highest humidity reading, defaulting to 100, so the usual result is 110.
 */
val ReadingsState.rightAxisMax: Float get() {
    val humidityMin = readings.humidityReadings.map { it.humidity }.maxOrNull() ?: 100f
    return max(100f, humidityMin) + 10f
}

/**
 * Drawn at the raw maxValueByProgram. Its label is that value formatted with one decimal in the
 * default temperature scale, so the label's scale can differ from the Celsius axis.
 */
val ReadingsState.limitLineMax: LimitLine get() {
    val result = LimitLine(maxValueByProgram,
            TemperatureFormatter(1, TemperatureScale.scaleDefault())
                    .format(Temperature(maxValueByProgram)))
    result.lineColor = getColor(R.color.grey)
    return result
}

/**
 * Same construction as limitLineMax, using minValueByProgram.
 */
val ReadingsState.limitLineMin: LimitLine get() {
    val result = LimitLine(minValueByProgram,
            TemperatureFormatter(1, TemperatureScale.scaleDefault())
                    .format(Temperature(minValueByProgram)))
    result.lineColor = getColor(R.color.grey)
    return result
}
// endregion
