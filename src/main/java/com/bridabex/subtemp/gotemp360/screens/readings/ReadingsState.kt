/*
 * Holds the readings screen state: the container and its product, the load state of fetched
 * readings, the pending navigation route, the chosen date filter and the export progress. The
 * derived properties give the chart temperature bounds from the product's temperature program, and
 * a readings list that is never null. The nested sealed classes list the possible export
 * destinations and the steps of an export, and companion query functions turn these into effects
 * and dialogs.
 */
package com.bridabex.subtemp.gotemp360.screens.readings

import com.bridabex.subtemp.gotemp360.models.EquipmentStatus
import com.bridabex.subtemp.gotemp360.services.GoTemp360Readings
import com.bridabex.subtemp.realm.pojos.Container
import com.bridabex.subtemp.realm.pojos.MeasurementProgram
import com.bridabex.subtemp.realm.pojos.MonitoringDevice
import com.bridabex.subtemp.realm.pojos.Temperature
import com.bridabex.subtemp.rxfeedback.BottomSheetAlert
import com.bridabex.subtemp.rxfeedback.LoadState
import com.bridabex.subtemp.utilities.Constants

import org.notests.rxfeedback.Optional

data class ReadingsState(
        var container: Container,
        var monitoringDevices: List<MonitoringDevice> = emptyList(),
        var equipmentStatus: EquipmentStatus?,
        var dataState: LoadState<GoTemp360Readings> = LoadState.IsLoading(),
        var route: Optional<ReadingsRoute> = Optional.None(),
        var selectedFilter: ReadingsFilter = ReadingsFilter.Day,
        var exportDataState: ExportDataState = ExportDataState.Idle
) {

    // Prefers an enabled temperature program, otherwise takes the first temperature program
    fun getEnabledProgram(): MeasurementProgram {
        val supportedProgramItems = container.product.supportedProgramItems
        val program = supportedProgramItems
                .firstOrNull { it.isEnabled == true && it.program.mainMeasurementVariable == Constants.MeasurementVariable.TEMPERATURE }
                ?.program

        // Falls back to the first temperature program, enabled or not; the `!!` throws if the
        // product has no temperature program at all, so every product shown here must support one.
        return if (program == null) {
            container.product.supportedProgramItems
                    .firstOrNull { it.program.mainMeasurementVariable == Constants.MeasurementVariable.TEMPERATURE }!!
                    .program
        } else {
            program
        }
    }

    /**
     * If the max equals the sentinel Temperature.max, the min is used instead; for example a
     * program with no real max and a min of 2 °C gives 2 for both bounds.
     */
    val maxValueByProgram: Float get() {
        return getEnabledProgram().maxTemperature.let { maxValue ->
            return (if (maxValue != Temperature.max) maxValue else getEnabledProgram().minTemperature).celciusValue
        }
    }

    /**
     * Mirrors maxValueByProgram: a min equal to the sentinel Temperature.min is replaced by the
     * program's max temperature.
     */
    val minValueByProgram: Float get() {
        return getEnabledProgram().minTemperature.let { minValue ->
            return (if (minValue != Temperature.min) minValue else getEnabledProgram().maxTemperature).celciusValue
        }
    }

    /**
     * Only the Loaded state exposes data; IsLoading and Error both yield GoTemp360Readings.empty.
     */
    val readings: GoTemp360Readings get() {
        return (dataState as? LoadState.Loaded)?.data ?: GoTemp360Readings.empty
    }

    sealed class ReadingsRoute {
        data class Email(val readingsFile: String, val subject: String) : ReadingsRoute()
        data class DropBox(val readingsFile: String) : ReadingsRoute()
    }

    sealed class ExportDataState {
        object Idle : ExportDataState()
        object WritingToFile : ExportDataState()
        data class ChoosingMethod(val alert: BottomSheetAlert<ReadingsEvent>) : ExportDataState()
    }

}
