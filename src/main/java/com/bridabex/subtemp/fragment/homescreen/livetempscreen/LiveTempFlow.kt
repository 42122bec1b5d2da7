/*
 * Turns a LiveTempState into screen outputs and reduces each LiveTempEvent into a new state.
 * reduce copies the incoming state and changes only the copy, so the state passed in is left
 * untouched. showCreateDayLogDialog builds an Alert only while showingCreateDayLogAlert is true.
 * Its buttons and dismissal send ConfirmedCreateDayLogAlert or DismissedCreateDayLogAlert back
 * into reduce. The UpdateTempLogClicked branch depends on stored day-log data through
 * shouldCreateDayLog, not only on the state fields.
 */
package com.bridabex.subtemp.fragment.homescreen.livetempscreen

import com.bridabex.subtemp.R
import com.bridabex.subtemp.SubWayApplication
import com.bridabex.subtemp.realm.manager.DayLogManager
import com.bridabex.subtemp.rxfeedback.Alert
import com.bridabex.subtemp.rxfeedback.AlertAction
import com.bridabex.subtemp.utilities.EntityManager
import com.bridabex.subtemp.utilities.ZYLog

import org.notests.rxfeedback.Optional

/**
 * Whether a day log should be created or if it already exists
 */
val LiveTempState.shouldCreateDayLog: Boolean
    get() {
        // The receiver state is not read here; the answer comes from the current store through
        // DayLogManager.
        val currentStore = EntityManager.currentStore(SubWayApplication.getAppContext())
        return DayLogManager.shouldCreateNewDaylog(currentStore)
    }

val LiveTempState.startBluetooth: Optional<Unit>
    get() {
        // Always Some, so a bluetooth start is requested for every state.
        return Optional.Some(Unit)
    }


/**
 * Create the UI model for the create/update daylog alert
 */
val LiveTempState.showCreateDayLogDialog: Optional<Alert<LiveTempEvent>>
    get() {
        val ctx = SubWayApplication.getAppContext()
        return if (showingCreateDayLogAlert)
            Optional.Some(
                Alert(
                    id = "create_daylog_alert",
                    title = ctx.getString(R.string.start_new_daylog_title),
                    message = ctx.getString(R.string.start_new_daylog_message),
                    submit = AlertAction(ctx.getString(R.string.yes), LiveTempEvent.ConfirmedCreateDayLogAlert),
                    cancel = AlertAction(ctx.getString(R.string.cancel), LiveTempEvent.DismissedCreateDayLogAlert),
                    onDismiss = LiveTempEvent.DismissedCreateDayLogAlert
                )
            )
        else
            Optional.None()
    }


/**
 * Reduce the LiveTempEvent into a new Live Temp State
 */
fun LiveTempState.Companion.reduce(state: LiveTempState, event: LiveTempEvent): LiveTempState {
    ZYLog.log("LiveTempScreen $event")
    return when(event) {
        is LiveTempEvent.ReceivedBleReading -> {
            // A reading that arrives while disconnected is dropped, and the previous reading is
            // kept.
            state.copy().also { newState ->
                if(newState.isConnectedToDevice) newState.lastBleReading = event.reading
            }
        }
        is LiveTempEvent.BleStateChanged -> {
            state.copy().also { newState ->
                newState.isConnectedToDevice = event.connected
                // Clearing the reading on disconnect makes showBluetoothIcon and the other
                // reading-based labels go back to their no-reading values.
                if(!event.connected) newState.lastBleReading = null
            }
        }
        LiveTempEvent.ConfirmedCreateDayLogAlert -> {
            state.copy().also { newState ->
                newState.route = Optional.Some(LiveTempRoute.CreateAndSwitchTempLog)

                newState.showingCreateDayLogAlert = false
            }
        }

        LiveTempEvent.DismissedCreateDayLogAlert -> {
            // Dismissal, including the alert's onDismiss, clears any pending route as well as
            // hiding the alert.
            state.copy().also { newState ->
                newState.route = Optional.None()
                newState.showingCreateDayLogAlert = false
            }
        }
        LiveTempEvent.UpdateTempLogClicked -> {
            // If a new day log is needed, only the alert is shown, and the route is set later on
            // confirm; otherwise the route is set at once.
            state.copy().also { newState ->
                if(newState.shouldCreateDayLog) {
                    newState.showingCreateDayLogAlert = true
                } else {
                    newState.route = Optional.Some(LiveTempRoute.CreateAndSwitchTempLog)
                }
            }
        }
    }
}
