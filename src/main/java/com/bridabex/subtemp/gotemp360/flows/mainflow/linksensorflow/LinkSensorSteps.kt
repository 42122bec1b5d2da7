/*
 * Runs the link sensor flow as a state machine plus one side effect. The stepper moves between
 * scanning, manual entry, linking and the two alerts. attemptToLinkSensorFeedback watches for
 * LinkingSensor, calls the use case on the io scheduler and feeds the outcome back as
 * LinkingAttempted, which the stepper turns into an alert.
 */
package com.bridabex.subtemp.gotemp360.flows.mainflow.linksensorflow

import com.sysalor.flow.core.Feedback
import com.sysalor.flow.core.Step
import com.sysalor.flow.core.StepperFactory
import com.sysalor.flow.core.advance
import com.sysalor.flow.core.endFlowWith
import com.sysalor.flow.core.react
import com.bridabex.subtemp.R
import com.bridabex.subtemp.gotemp360.services.GoTemp360UseCase
import com.bridabex.subtemp.rxfeedback.getString
import com.bridabex.subtemp.services.base.Result
import io.reactivex.schedulers.Schedulers

/**
 * Scanning or typing a device EUI leads to a link attempt; its failure is shown and scanning starts
 * again, its success is shown and the flow ends with true. Cancel ends it with false.
 */
fun stepper(): (State, Event) -> Step<State, Boolean> = StepperFactory.create<State, Event, Boolean> {

    inState<State.ScanningBarcode> {
        // Both entry modes hand the EUI over unchanged, and the torch flag is dropped because
        // LinkingSensor carries none.
        on<Event.BarcodeReceived> { advance(State.LinkingSensor(container, it.deviceEUI)) }
        on<Event.TorchClicked> { advance(copy(torchOn = !torchOn)) }
        on<Event.ManualModeRequested> { advance(State.EnteringBarcodeManually(container)) }
        on<Event.Cancel> { endFlowWith(false) }
    }

    // Switching back to scanning builds a fresh ScanningBarcode, so the torch starts off again.
    inState<State.EnteringBarcodeManually> {
        on<Event.BarcodeReceived> { advance(State.LinkingSensor(container, it.deviceEUI)) }
        on<Event.ScanModeRequested> { advance(State.ScanningBarcode(scanModeActive = true, container = container)) }
        on<Event.Cancel> { endFlowWith(false) }
    }

    // LinkingAttempted is the only event handled in this state, so Cancel has no handler while the
    // link request runs.
    inState<State.LinkingSensor> {
        // A failure without its own message falls back to the connectivity text.
        on<Event.LinkingAttempted> { event ->
            when (val result = event.result) {
                is Result.Success -> advance(State.ShowingSuccessAlert(container, deviceEUI))
                is Result.Failure -> advance(State.ShowingFailureAlert(container,
                        result.error ?: getString(R.string.oops_please_check_internet_and_try_again)))
            }
        }
    }

    inState<State.ShowingFailureAlert> {
        // After a failure the scanner restarts with the torch off, for the same container.
        on<Event.FailureAlertDismissed> { advance(State.ScanningBarcode(scanModeActive = true, container = container)) }
    }

    inState<State.ShowingSuccessAlert> {
        on<Event.SuccessAlertDismissed> { endFlowWith(true) }
    }
}

/**
 * Links the sensor of each LinkingSensor state to its container.
 */
fun attemptToLinkSensorFeedback(): Feedback<State, Event> = react(
        { state: State -> state as? State.LinkingSensor },
        { linking ->
            GoTemp360UseCase.attemptToLinkMonitoringDeviceToContainer(linking.deviceEUI, linking.container)
                    .map<Event> { Event.LinkingAttempted(it) }
                    .toObservable()
                    .subscribeOn(Schedulers.io())
        }
)
