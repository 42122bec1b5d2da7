/*
 * Drives the equipment screens as a reducer-and-feedback flow. It combines reduce and
 * reduceScreen, and its feedbacks load containers, monitoring devices, sensor statuses and
 * equipment docs, and unlink sensors. render walks the current screen back through its
 * previousScreen chain to build a stack of view models. It then adds at most one alert modal. On
 * output, the child flows for linking a sensor or showing the readings history clear their flag,
 * which returns the stack to the equipment details screen.
 */
package com.bridabex.subtemp.gotemp360.flows.mainflow.equipmentList

import com.sysalor.flow.ui.core.ViewModelList
import com.sysalor.flow.core.Flow
import com.sysalor.flow.core.RenderingContext
import com.sysalor.flow.core.plus
import com.sysalor.flow.ui.core.modals.AlertModal
import com.sysalor.flow.ui.core.modals.ModalRendering
import com.bridabex.subtemp.R
import com.bridabex.subtemp.gotemp360.flows.mainflow.equipmentDetails.EquipmentDetailsViewModel
import com.bridabex.subtemp.gotemp360.flows.mainflow.linksensorflow.LinkSensorFlow
import com.bridabex.subtemp.gotemp360.flows.mainflow.readingsFlow.ReadingsFlow
import com.bridabex.subtemp.gotemp360.flows.mainflow.sensorDetails.SensorDetailsViewModel
import com.bridabex.subtemp.realm.pojos.MonitoringDevice
import com.bridabex.subtemp.rxfeedback.getString

object EquipmentFlow : Flow<Unit, State, Event, Unit, Any>(::reduce + ::reduceScreen, feedbacks = listOf(loadContainersFeedback(), loadMonitoringDevicesFeedback(), loadSensorStatusFeedback(), loadEquipmentDocs(),
        attemptToUnlinkSensorFromEquipment())) {

    override fun initialState(input: Unit) = State()

    /**
     * The sensor-status error takes priority: while its message is set, the unlinking alert is not
     * shown even if the sensor details screen requests it.
     */
    override fun render(state: State, context: RenderingContext) = ModalRendering(
                    ViewModelList(recursiveRender(state, state.currentScreen, context)),
                    if (state.loadingSensorsStatusesErrorMessage != null) {
                        loadSensorStatusErrorModal(state.loadingSensorsStatusesErrorMessage)
                    } else if (state.currentScreen is Screen.SensorDetails && state.currentScreen.showingUnlinkingAlert) {
                        unlinkingSensorAlertModal(state.currentScreen.monitoringDevice)
                    } else {
                        null
                    }
            )

    /**
     * Only a click on the positive button sends AttemptToUnlinkSensor. Every other event,
     * including the negative button, sends UnlinkSensorsCanceled.
     */
    private fun unlinkingSensorAlertModal(monitoringDevice: MonitoringDevice) = AlertModal(
            mapOf(
                    AlertModal.Button.NEGATIVE to getString(R.string.cancel),
                    AlertModal.Button.POSITIVE to getString(R.string.ok)
            ),
            getString(R.string.you_will_be_losing_this_sensor_data_s, monitoringDevice.macAddress),
            onEvent = {
                if (it is AlertModal.Event.ButtonClicked && it.button == AlertModal.Button.POSITIVE) {
                    send(Event.AttemptToUnlinkSensor(monitoringDevice))
                } else {
                    send(Event.UnlinkSensorsCanceled)
                }
            }
    )

    /**
     * Yields null for a null message. Any event from this modal, not just the button click, sends
     * FailureAlertToLoadEquipmentDismissed.
     */
    private fun loadSensorStatusErrorModal(loadingSensorsStatusesErrorMessage: String?): AlertModal? = loadingSensorsStatusesErrorMessage?.let {
        AlertModal(mapOf(AlertModal.Button.POSITIVE to getString(R.string.dismiss)),
                it,
                onEvent = { send(Event.FailureAlertToLoadEquipmentDismissed) }
        )
    }

    /**
     * Returns the models ordered from the root screen to the top one. For a SensorDetails whose
     * previousScreen is an EquipmentDetails over an EquipmentOrSensorsList, the result is
     * EquipmentViewModel, EquipmentDetailsViewModel, SensorDetailsViewModel. The recursion stops
     * only at EquipmentOrSensorsList.
     */
    private fun recursiveRender(
            state: State,
            currentScreen: Screen,
            renderContext: RenderingContext
    ): List<Any> = when(currentScreen) {
        is Screen.EquipmentOrSensorsList ->
            listOf(EquipmentViewModel(state, currentScreen, sink()))
        is Screen.EquipmentDetails -> {
            // When both flags are set, isLinkingSensorToEquipment is checked first, so only the
            // link-sensor child is rendered.
            val equipmentDetailsViewModel = EquipmentDetailsViewModel(state, currentScreen, sink())
            // the details screen, followed by the child flow it currently shows, if any
            val nextScreen = if (currentScreen.isLinkingSensorToEquipment) {
                // On output, the child is closed and monitoring devices and sensor statuses are
                // marked as loading again. The update copies the state captured during this
                // render.
                val linkSensorScreen = renderContext.renderChild(currentScreen.container, LinkSensorFlow,
                        onOutput = {
                            enterState(state.copy(
                                    isLoadingMonitoringDevices = true,
                                    isLoadingSensorsStatuses = true,
                                    currentScreen = currentScreen.copy(isLinkingSensorToEquipment = false)
                            ))
                        }
                )
                listOf(equipmentDetailsViewModel, linkSensorScreen)
            } else if (currentScreen.isShowingReadingsHistory) {
                val readingsScreen = renderContext.renderChild(currentScreen.container, ReadingsFlow,
                        onOutput = {
                            enterState(state.copy(
                                    currentScreen = currentScreen.copy(isShowingReadingsHistory = false)
                            ))
                        }
                )
                listOf(equipmentDetailsViewModel, readingsScreen)
            } else {
                listOf(equipmentDetailsViewModel)
            }

            // The ancestors' models come first, so the details screen and any child sit above
            // them.
            val modelsToDisplay = recursiveRender(state, currentScreen.previousScreen, renderContext) + nextScreen

            modelsToDisplay
        }
        is Screen.SensorDetails ->
            recursiveRender(state, currentScreen.previousScreen, renderContext) +
            SensorDetailsViewModel(state, currentScreen, sink())
    }

}
