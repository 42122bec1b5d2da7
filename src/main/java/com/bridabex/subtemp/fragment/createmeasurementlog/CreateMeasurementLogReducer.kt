package com.bridabex.subtemp.fragment.createmeasurementlog

import com.sysalor.flow.core.Step
import com.sysalor.flow.core.advance
import com.sysalor.flow.core.endFlowWith

/**
 * The steps of the creation of a temp log: the day log, a configuration refresh on a new day, the
 * user's name (none, or an empty one, ends it), the log, then the sensor readings.
 */
fun reduce(): (State, Event) -> Step<State, Output> = { state, event ->
    when (state) {
        is State.LoadingDayLog -> when (event) {
            is Event.LoadedDayLog ->
                if (event.started) advance(State.UpdatingConfiguration(state.store))
                else advance(State.EnteringUserName(state.store))
            else -> advance(state)
        }
        is State.UpdatingConfiguration -> when (event) {
            Event.UpdatedConfiguration -> advance(State.EnteringUserName(state.store))
            else -> advance(state)
        }
        is State.EnteringUserName -> when (event) {
            is Event.EnteredUserName ->
                if (event.userName.isBlank()) endFlowWith(Output.Aborted)
                else advance(State.LoadingMeasurementLog(state.store, event.userName.trim()))
            Event.CanceledEnteringUserName -> endFlowWith(Output.Aborted)
            else -> advance(state)
        }
        is State.LoadingMeasurementLog -> when (event) {
            is Event.CreatedMeasurementLog -> advance(State.Loading360Data(state.store, event.measurementLogId))
            else -> advance(state)
        }
        is State.Loading360Data -> when (event) {
            Event.Imported360Readings -> endFlowWith(Output.Created(state.measurementLogId))
            else -> advance(state)
        }
        is State.LoadedMeasurementLog -> advance(state)
        State.Aborted -> advance(state)
    }
}
