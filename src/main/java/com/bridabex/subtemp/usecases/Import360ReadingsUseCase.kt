package com.bridabex.subtemp.usecases

import com.bridabex.subtemp.SubWayApplication
import com.bridabex.subtemp.fragment.templogcreen.TempLogFragmentManager
import com.bridabex.subtemp.gotemp360.services.GoTemp360UseCase
import com.bridabex.subtemp.gotemp360.services.ReadingsQueryKey
import com.bridabex.subtemp.realm.RealmService
import com.bridabex.subtemp.realm.pojos.Action
import com.bridabex.subtemp.realm.pojos.ActionValue
import com.bridabex.subtemp.realm.pojos.Container
import com.bridabex.subtemp.realm.pojos.MeasurementLog
import com.bridabex.subtemp.realm.pojos.MeasurementLogEntry
import com.bridabex.subtemp.realm.pojos.MonitoringDevice
import com.bridabex.subtemp.services.base.Result
import com.bridabex.subtemp.utilities.Constants
import com.bridabex.subtemp.utilities.EntityManager

import io.reactivex.Observable

import java.util.Date
import java.util.concurrent.TimeUnit

/** How far back a sensor reading still counts for a new temp log. */
private val READINGS_WINDOW_MILLIS = TimeUnit.HOURS.toMillis(1)

/**
 * Fills a temp log with the readings of the GoTemp 360 sensors that watch its items' equipment:
 * the latest food zone temperature of each sensor becomes the measurement of the items kept in
 * that equipment.
 */
object Import360ReadingsUseCase {

    /** The store's equipment that sensors can measure. */
    fun supportedAutoMeasurementContainers(): List<Container> =
        TempLogFragmentManager.supportedAutoMeasurementContainers()

    /** The sensors linked to that equipment. */
    fun containersMonitoringDevices(): List<MonitoringDevice> =
        TempLogFragmentManager.containersMonitoringDevices()

    /**
     * Imports the readings; emits how many entries got one, then completes.
     */
    fun import360ReadingsIntoTempLog(measurementLogId: String): Observable<Int> {
        val log = RealmService.getInstance().findNoCopy("id", measurementLogId, MeasurementLog::class.java)
            ?: return Observable.just(0)
        val monitored = containersMonitoringDevices().mapNotNull { it.container }
        val toDate = Date()
        val fromDate = Date(toDate.time - READINGS_WINDOW_MILLIS)
        val imports = monitored.map { container ->
            // A container's key names it only within its product ("1" is the first unit of each).
            val productKey = container.product?.key
            val entries = log.measurementLogEntries.filter { it.containerKey == container.key && it.itemKey == productKey }
            latestTemperature(container, fromDate, toDate)
                .map { temperature -> entries.count { entry -> takeReading(entry, temperature, toDate) } }
        }
        return Observable.concat(imports).reduce(0) { total, count -> total + count }.toObservable()
    }

    private fun latestTemperature(container: Container, fromDate: Date, toDate: Date): Observable<ActionValue.TEMPERATURE> =
        Observable.create { emitter ->
            GoTemp360UseCase.gotemp360Readings(
                SubWayApplication.getAppContext(),
                EntityManager.currentStore().number,
                container.productContainerKey,
                ReadingsQueryKey.MeasurementsByEquipmentForOneDay,
                fromDate,
                toDate
            ) { result ->
                if (result is Result.Success) {
                    result.obj.temperatureReadings.maxByOrNull { it.date }?.let {
                        emitter.onNext(ActionValue.TEMPERATURE(it.temperature))
                    }
                }
                emitter.onComplete()
            }
        }

    private fun takeReading(entry: MeasurementLogEntry, value: ActionValue.TEMPERATURE, date: Date): Boolean {
        val metadata = Action.Metadata(date, Constants.MeasurementAutoRecognized.DISABLED, Constants.MeasurementMethod.PROBE, "GoTemp 360", "", null)
        return ActionUseCase().takeActionForMle(
            entry, value, metadata, null, null, ActionUseCase.TakeActionParameter.CreateNewSession
        ) is Result.Success
    }
}
