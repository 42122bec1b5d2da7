/*
 * Drives the equipment documents screen as a feedback loop. reduce turns each event into a state
 * with a new docsloadState, and the two derived properties read that load state to decide effects.
 * loadEquipmentDocs requests a fetch while loading, and showLoadingDocsErrorDialog raises an alert
 * on error. The alert's actions send DismissFailedToLoadDocsClicked back into reduce, which clears
 * the error.
 */
package com.bridabex.subtemp.gotemp360.screens.equipmentdocs

import com.bridabex.subtemp.R
import com.bridabex.subtemp.realm.pojos.Container
import com.bridabex.subtemp.rxfeedback.Alert
import com.bridabex.subtemp.rxfeedback.AlertAction
import com.bridabex.subtemp.rxfeedback.LoadState
import com.bridabex.subtemp.rxfeedback.getString
import com.bridabex.subtemp.utilities.ZYLog

import org.notests.rxfeedback.Optional

/**
 * Yields the equipment only while docs are loading, so a fetch effect keyed on this value runs for
 * IsLoading and stops otherwise.
 */
val EquipmentDocsState.loadEquipmentDocs: Optional<Container> get() {
    return when {
        this.docsloadState is LoadState.IsLoading -> {
            Optional.Some(equipment)
        }
        else -> {
            Optional.None()
        }
    }
}

/**
 * Each branch assigns docsloadState on state.copy() and returns that copy.
 */
fun EquipmentDocsState.Companion.reduce(state: EquipmentDocsState, event: EquipmentDocsEvent): EquipmentDocsState {
    ZYLog.log("EquipmentDocsFlow.Event ${event}")

    return when(event) {
        is EquipmentDocsEvent.LoadedEquipmentDocs -> {
            state.copy().apply {
                // The fetch result is folded in by the load state's own reduce.
                this.docsloadState = state.docsloadState.reduce(event.result)
            }
        }
        EquipmentDocsEvent.DismissFailedToLoadDocsClicked -> {
            state.copy().apply {
                this.docsloadState = LoadState.Initial()
            }
        }
        // Switching to IsLoading makes loadEquipmentDocs emit the equipment again, which triggers
        // a reload.
        EquipmentDocsEvent.SwipeToRefreshEquipmentDocs -> {
            state.copy().apply {
                this.docsloadState = LoadState.IsLoading()
            }
        }
    }
}

/**
 * The Dismiss button and closing the dialog send the same event, which resets the state to Initial
 * and so removes this alert.
 */
val EquipmentDocsState.showLoadingDocsErrorDialog: Optional<Alert<EquipmentDocsEvent>> get() {
    return when {
        this.docsloadState is LoadState.Error -> {
            Optional.Some(
                Alert(
                    id = "load_equipments_docs_error",
                    title = R.string.error.getString(),
                    message = R.string.failed_to_load_equipment_docs.getString(),
                    primaryAction = AlertAction(
                        title = R.string.dismiss.getString(),
                        event = EquipmentDocsEvent.DismissFailedToLoadDocsClicked
                    ),
                    onDismiss = EquipmentDocsEvent.DismissFailedToLoadDocsClicked
                )
            )
        }
        else -> {
            Optional.None()
        }
    }
}
