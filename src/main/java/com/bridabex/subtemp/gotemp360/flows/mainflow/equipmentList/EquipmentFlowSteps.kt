/*
 * The equipment flow's state machine: reduce keeps the loaded data and the loading and unlinking
 * flags in State, and reduceScreen moves a navigation stack of screens. Each feedback watches one
 * part of State and answers with an event: a flag set to true, such as isLoadingSensorsStatuses
 * after SwipeToRefreshEquipmentsStatus, starts a load, and the Loaded event it emits lets reduce
 * clear that flag. Unlinking works the same way: AttemptToUnlinkSensor stores unlinkingSensor, the
 * unlink feedback emits SensorUnlinked, and reduce and reduceScreen each match that event, one for
 * the data flags and one for the screen.
 */
package com.bridabex.subtemp.gotemp360.flows.mainflow.equipmentList

import com.bridabex.subtemp.R
import com.bridabex.subtemp.SubWayApplication
import com.bridabex.subtemp.gotemp360.models.EquipmentDocs
import com.bridabex.subtemp.gotemp360.services.GoTemp360UseCase
import com.bridabex.subtemp.realm.pojos.Temperature
import com.bridabex.subtemp.rxfeedback.getString
import com.bridabex.subtemp.rxfeedback.toObservable
import com.bridabex.subtemp.rxfeedback.toUnitWhenTrue
import com.bridabex.subtemp.services.RestClientFactory
import com.bridabex.subtemp.services.base.Result
import com.bridabex.subtemp.usecases.Import360ReadingsUseCase
import com.bridabex.subtemp.utilities.EntityManager
import com.sysalor.flow.core.Feedback
import com.sysalor.flow.core.Flow
import com.sysalor.flow.core.Step
import com.sysalor.flow.core.advance
import com.sysalor.flow.core.react
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

/** The equipment flow, as its hosts name it. */
val equipmentFlow: Flow<Unit, State, Event, Unit, Any> = EquipmentFlow

/**
 * What was loaded, refreshed or unlinked; the screens are moved by [reduceScreen].
 */
fun reduce(state: State, event: Event): Step<State, Unit> = advance(
    when (event) {
        is Event.ContainersLoaded -> state.copy(allContainers = event.containers, isLoadingContainers = false)
        is Event.MonitoringDevicesLoaded ->
            state.copy(allMonitoringDevices = event.monitoringDevices, isLoadingMonitoringDevices = false)
        is Event.SensorsStatusesLoaded -> when (val result = event.result) {
            is Result.Success -> state.copy(allSensorsStatuses = result.obj, isLoadingSensorsStatuses = false,
                loadingSensorsStatusesErrorMessage = null)
            is Result.Failure -> state.copy(isLoadingSensorsStatuses = false, loadingSensorsStatusesErrorMessage = result.error)
        }
        is Event.FailureAlertToLoadEquipmentDismissed -> state.copy(loadingSensorsStatusesErrorMessage = null)
        is Event.SwipeToRefreshEquipmentsStatus -> state.copy(isLoadingSensorsStatuses = true)
        is Event.AttemptToUnlinkSensor -> state.copy(unlinkingSensor = event.monitoringDevice)
        is Event.SensorUnlinked -> if (event.result is Result.Success) {
            // Setting both loading flags makes the monitoring device and sensor status feedbacks
            // load again, so the lists no longer show the unlinked sensor; clearing
            // unlinkingSensor ends the unlink feedback's query.
            state.copy(unlinkingSensor = null, isLoadingMonitoringDevices = true, isLoadingSensorsStatuses = true)
        } else {
            // On failure only the pending unlink is cleared, and the loaded lists stay as they
            // were.
            state.copy(unlinkingSensor = null)
        }
        else -> state
    }
)

/**
 * Opens and closes the screens of the navigation stack.
 */
fun reduceScreen(state: State, event: Event): Step<State, Unit> {
    // Screens form a chain: each pushed screen holds previousScreen, and closing it returns that
    // screen as it was. For example, after list, then EquipmentDetails, then SensorDetails,
    // closing the sensor details returns the EquipmentDetails with its loaded documentation.
    val screen = state.currentScreen
    // An event that does not match the current screen's type leaves the screen unchanged.
    val next: Screen = when (event) {
        is Event.ViewChanged ->
            if (screen is Screen.EquipmentOrSensorsList) screen.copy(showingSensors = event.showingSensors) else screen
        is Event.EquipmentClicked -> Screen.EquipmentDetails(
            container = event.container,
            previousScreen = screen,
            equipmentInfo = EquipmentDocs.Equipment(null, event.container.product?.imageName, null)
        )
        is Event.EquipmentDocsLoaded -> if (screen is Screen.EquipmentDetails) {
            // A null documentation result keeps the equipmentInfo built from the product's image
            // name when the details opened; clearing isLoadingEquipmentDocs ends the
            // loadEquipmentDocs query.
            screen.copy(isLoadingEquipmentDocs = false, equipmentInfo = event.equipmentDocs?.equipment ?: screen.equipmentInfo)
        } else screen
        is Event.LinkSensorClicked ->
            if (screen is Screen.EquipmentDetails) screen.copy(isLinkingSensorToEquipment = true) else screen
        is Event.ReadingsHistoryClicked ->
            if (screen is Screen.EquipmentDetails) screen.copy(isShowingReadingsHistory = true) else screen
        is Event.EquipmentDetailsScreenClosed ->
            if (screen is Screen.EquipmentDetails) screen.previousScreen else screen
        is Event.SensorClicked -> Screen.SensorDetails(event.monitoringDevice, event.sensorStatus, screen)
        is Event.SensorDetailsScreenClosed ->
            if (screen is Screen.SensorDetails) screen.previousScreen else screen
        is Event.UnlinkSensorClicked ->
            if (screen is Screen.SensorDetails) screen.copy(showingUnlinkingAlert = true) else screen
        is Event.UnlinkSensorsCanceled, is Event.AttemptToUnlinkSensor ->
            if (screen is Screen.SensorDetails) screen.copy(showingUnlinkingAlert = false) else screen
        is Event.SensorUnlinked ->
            if (screen is Screen.SensorDetails && event.result is Result.Success) screen.previousScreen else screen
        else -> screen
    }
    // Only currentScreen changes here, and no effect is produced.
    return advance(state.copy(currentScreen = next))
}

/** The store's equipment that sensors can monitor. */
fun loadContainersFeedback(): Feedback<State, Event> = react(
    { state: State -> state.isLoadingContainers.toUnitWhenTrue },
    { Observable.just<Event>(Event.ContainersLoaded(Import360ReadingsUseCase.supportedAutoMeasurementContainers())) }
)

/** The sensors linked to that equipment. */
fun loadMonitoringDevicesFeedback(): Feedback<State, Event> = react(
    { state: State -> state.isLoadingMonitoringDevices.toUnitWhenTrue },
    { Observable.just<Event>(Event.MonitoringDevicesLoaded(Import360ReadingsUseCase.containersMonitoringDevices())) }
)

/**
 * The last status each of the store's sensors reported to the sensors service.
 */
fun loadSensorStatusFeedback(): Feedback<State, Event> = react(
    { state: State -> state.isLoadingSensorsStatuses.toUnitWhenTrue },
    {
        // Any error is turned into a Failure event with a localized message, so reduce still
        // clears isLoadingSensorsStatuses; the message stays in loadingSensorsStatusesErrorMessage
        // until FailureAlertToLoadEquipmentDismissed. The request runs on the io scheduler.
        RestClientFactory.sensorsService().sensorsStatuses(EntityManager.currentStore().number)
            .map<Event> { response ->
                // Gson fills a Temperature without its constructor; build it again so that its
                // other scales work.
                Event.SensorsStatusesLoaded(Result.Success(response.sensorsStatuses.map {
                    it.copy(temperature = Temperature(it.temperature.celciusValue))
                }))
            }
            .onErrorReturn { Event.SensorsStatusesLoaded(Result.Failure(getString(R.string.failed_to_load_sensors_statuses))) }
            .toObservable()
            .subscribeOn(Schedulers.io())
    }
)

/**
 * The documentation of the equipment whose details are opened; without it the details show what
 * the configuration knows.
 */
fun loadEquipmentDocs(): Feedback<State, Event> = react(
    { state: State -> (state.currentScreen as? Screen.EquipmentDetails)?.takeIf { it.isLoadingEquipmentDocs }?.container },
    { container ->
        toObservable(GoTemp360UseCase::goTemp360EquipmentDocsService)(
            SubWayApplication.getAppContext(), container.product.itemDescription ?: ""
        ).map<Event> { Event.EquipmentDocsLoaded((it as? Result.Success)?.obj) }
    }
)

/** Unlinks the sensor the user confirmed. */
fun attemptToUnlinkSensorFromEquipment(): Feedback<State, Event> = react(
    { state: State -> state.unlinkingSensor },
    { device ->
        Observable.fromCallable<Event> {
            // fromCallable makes the unlink call only when the effect is subscribed, and whatever
            // Result it returns, success or failure, goes to both reducers as SensorUnlinked.
            // Unlike loadSensorStatusFeedback, this effect chooses no scheduler.
            Event.SensorUnlinked(GoTemp360UseCase.attemptToUnlinkMonitoringDeviceFromContainer(device.macAddress))
        }
    }
)
