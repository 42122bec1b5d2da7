package com.bridabex.subtemp.gotemp360.flows.mainflow.readingsFlow

import com.bridabex.subtemp.gotemp360.screens.readings.ReadingsFilter
import com.bridabex.subtemp.gotemp360.screens.readings.ReadingsState
import com.bridabex.subtemp.gotemp360.services.GoTemp360Readings
import com.bridabex.subtemp.realm.pojos.Container
import com.bridabex.subtemp.rxfeedback.BottomSheetAlert
import com.bridabex.subtemp.rxfeedback.LoadState
import com.bridabex.subtemp.usecases.Import360ReadingsUseCase
import java.util.Date

/**
 * The readings of an equipment over the selected period, the sensors that read them, and where
 * their export stands.
 */
data class State(
    val container: Container,
    val dataState: LoadState<GoTemp360Readings> = LoadState.IsLoading(),
    val route: ReadingsRoute? = null,
    val selectedFilter: ReadingsFilter = ReadingsFilter.Day,
    val exportDataState: ExportDataState = ExportDataState.Idle
) {
    /** The equipment's temperature program limits, in Celsius, as the readings screens take them. */
    val minValueByProgram: Float get() = ReadingsState(container = container, equipmentStatus = null).minValueByProgram
    val maxValueByProgram: Float get() = ReadingsState(container = container, equipmentStatus = null).maxValueByProgram

    /** The device EUIs of the sensors linked to the equipment. */
    val sensorMacAddresses: List<String>
        get() = Import360ReadingsUseCase.containersMonitoringDevices()
            .filter { it.container?.uuid == container.uuid }
            .mapNotNull { it.macAddress }

    val readings: GoTemp360Readings get() = (dataState as? LoadState.Loaded)?.data ?: GoTemp360Readings.empty

    /**
     * The food zone temperatures read, as one series of the equipment's sensors; none until loaded.
     */
    val equipmentReadingsResponse: EquipmentReadingsResponse
        get() = EquipmentReadingsResponse(
            if (readings.temperatureReadings.isEmpty()) emptyList() else listOf(
                TemperatureMeasurements(
                    sensorMacAddresses.joinToString(", "),
                    readings.temperatureReadings.map { it.date },
                    readings.temperatureReadings.map { it.temperature.celciusValue }
                )
            )
        )

    data class EquipmentReadingsResponse(val temperatureMeasurements: List<TemperatureMeasurements>) {
        val isEmpty: Boolean get() = temperatureMeasurements.all { it.values.isEmpty() }
    }

    /** A temperature series, in Celsius, oldest first, and the sensors that read it. */
    data class TemperatureMeasurements(val sensorMacAddress: String, val dates: List<Date>, val values: List<Float>)

    sealed class ReadingsRoute {
        data class Email(val readingsFile: String, val subject: String) : ReadingsRoute()
        data class DropBox(val readingsFile: String) : ReadingsRoute()
    }

    sealed class ExportDataState {
        object Idle : ExportDataState()
        object WritingToFile : ExportDataState()
        data class ChoosingMethod(val alert: BottomSheetAlert<Event>) : ExportDataState()
    }
}
