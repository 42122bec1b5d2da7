package com.bridabex.subtemp.measure.ble

import com.bridabex.subtemp.utilities.ZYLog

/**
 * Every event is applied to state.copy(); fields are set on the copy and the incoming state is
 * never reassigned here.
 */
fun <T : Comparable<T>> BleTempPopUpMeasureState.Companion.reduce(state: BleTempPopUpMeasureState<T>, event: BleTempPopUpMeasureEvent<T>): BleTempPopUpMeasureState<T> {
    ZYLog.logNoFormat("BleTempPopUpMeasureFlow.Event $event")
    return when (event) {
        BleTempPopUpMeasureEvent.CancelMeasurement -> state.copy().apply {
            flowOutput = BleTempPopUpOutput.Canceled
        }
        BleTempPopUpMeasureEvent.TempIsTakingTooLongToReachTriggerPoint -> state.copy().apply {
            measureState = BleTempPopUpMeasureState.MeasureState.WaitingForUserConfirmation
        }
        BleTempPopUpMeasureEvent.ConfirmedProbeInsertedDialog -> state.copy().apply {
            measureState = BleTempPopUpMeasureState.MeasureState.WaitingForTempToStabilize(true)
        }
        BleTempPopUpMeasureEvent.CanceledIsProbeInsertedDialog -> state.copy().apply {
            flowOutput = BleTempPopUpOutput.Canceled
        }
        is BleTempPopUpMeasureEvent.BleStateChanged -> state.copy().apply {
            this.isConnectedToDevice = event.connected
            // Disconnecting cancels the flow; reconnecting only sets the flag and doesn't clear
            // flowOutput.
            if (!event.connected) {
                lastBleReading = null
                flowOutput = BleTempPopUpOutput.Canceled
            }
        }
        is BleTempPopUpMeasureEvent.ReceivedBleReading -> state.copy().apply {
            // Readings while disconnected are dropped and lastBleReading is left unchanged.
            if (isConnectedToDevice) {
                lastBleReading = event.reading
                // Reads the state from before this event, so the three type checks below can't all
                // match and at most one transition happens per reading.
                val currentMeasureState = state.measureState
                if(currentMeasureState.isMeasuring) {
                    // The 0.45 and 0.5 factors leave a gap: with a boundary of 10, a distance
                    // under 4.5 asks for confirmation, one over 5 resumes stabilizing, and 4.8
                    // keeps the current state. A confirmed probe skips this check.
                    if (currentMeasureState is BleTempPopUpMeasureState.MeasureState.WaitingForTempToStabilize &&
                        !currentMeasureState.userConfirmedThatProbeIsInserted &&
                        dist.invoke(neutralValue,event.reading) < distanceNeutralWorkflowBoundary * 0.45
                    ) {
                        // Waiting to stabilize without a confirmed probe, but the reading is back close to
                        // the neutral value: ask the user for confirmation.
                        measureState = BleTempPopUpMeasureState.MeasureState.WaitingForUserConfirmation
                    }

                    if (currentMeasureState is BleTempPopUpMeasureState.MeasureState.WaitingForTemperatureToReachTheTriggerPoint) {
                        // The reading moved far enough away from the neutral value, so wait for it
                        // to stabilize.
                        if (dist.invoke(neutralValue,event.reading) > distanceNeutralWorkflowBoundary * 0.5f) {
                            measureState = BleTempPopUpMeasureState.MeasureState.WaitingForTempToStabilize(false)
                        }
                    }

                    // When targetCloseToNeutral holds for actionNode, readings never leave this
                    // state; only the dialog events do.
                    if (currentMeasureState is BleTempPopUpMeasureState.MeasureState.WaitingForUserConfirmation &&
                        !targetCloseToNeutral.invoke(actionNode) &&
                        dist.invoke(neutralValue,event.reading) > distanceNeutralWorkflowBoundary * 0.5f) {
                        // While waiting for confirmation the reading moved far enough away from the neutral
                        // value, so go back to waiting for the measurement to stabilize.
                        measureState = BleTempPopUpMeasureState.MeasureState.WaitingForTempToStabilize(false)
                    }
                }
            }
        }
        is BleTempPopUpMeasureEvent.MeasurementStabilized -> state.copy().apply {
            measureState = BleTempPopUpMeasureState.MeasureState.Saving(event.actionValue, event.measurementMethod)
        }
        is BleTempPopUpMeasureEvent.MeasurementSaved -> state.copy().apply {
            measurementSession = event.measurementSession
            measureState = BleTempPopUpMeasureState.MeasureState.ShowingMeasurementCompleted(event.action)
        }
        BleTempPopUpMeasureEvent.ShowedDialogAndTemperatureForSomeTime -> state.copy().apply {
            flowOutput = BleTempPopUpOutput.Completed(measurementSession, false)
        }
        BleTempPopUpMeasureEvent.TakeActionLater -> state.copy().apply {
            flowOutput = BleTempPopUpOutput.Completed(measurementSession, false)
        }
        // Only this event completes with true; the other two completions pass false.
        BleTempPopUpMeasureEvent.TakeActionNow -> state.copy().apply {
            flowOutput = BleTempPopUpOutput.Completed(measurementSession, true)
        }
    }
}
