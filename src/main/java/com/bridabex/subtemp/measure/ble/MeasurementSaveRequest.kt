package com.bridabex.subtemp.measure.ble

import com.bridabex.subtemp.SubWayApplication
import com.bridabex.subtemp.realm.RealmService
import com.bridabex.subtemp.realm.daos.PlatenDAO
import com.bridabex.subtemp.realm.pojos.Action
import com.bridabex.subtemp.realm.pojos.ActionNode
import com.bridabex.subtemp.realm.pojos.ActionValue
import com.bridabex.subtemp.realm.pojos.MeasurementLogEntry
import com.bridabex.subtemp.realm.pojos.MeasurementSession
import com.bridabex.subtemp.realm.pojos.Platen
import com.bridabex.subtemp.utilities.Constants
import com.bridabex.subtemp.utilities.EntityManager

import io.reactivex.Observable

/**
 * A stabilized value to save: for the entry (in its session, if any), with the platen and item
 * chosen, how it was measured, at which node, or as the new value of an action already taken.
 */
data class MeasurementSaveRequest(
    val measurement: MeasurementLogEntry,
    val measurementSession: MeasurementSession?,
    val pltName: String?,
    val itemName: String?,
    val actionValue: ActionValue,
    val measurementMethod: Constants.MeasurementMethod,
    val actionNode: ActionNode,
    val actionToUpdate: Action?
) {
    val measurementLogEntry: MeasurementLogEntry
        get() = measurement

    val chosenItemName: String?
        get() = itemName

    val method: Constants.MeasurementMethod
        get() = measurementMethod

    /** The platen of the current store with the chosen name, none when no platen was chosen. */
    val platen: Platen?
        get() = pltName?.let { name ->
            var platen: Platen? = null
            RealmService.getInstance().update { realm ->
                platen = PlatenDAO(realm).createPlatenForStore(EntityManager.currentStore(SubWayApplication.getAppContext()).id, name)
            }
            platen
        }
}

/**
 * The effect of the save feedback: the request saved, as the event of the flow's reading type.
 */
@Suppress("UNCHECKED_CAST")
internal fun <T : Comparable<T>> saveMeasurement(request: MeasurementSaveRequest): Observable<BleTempPopUpMeasureEvent<T>> =
    MeasurementSaveRequestHandler(request) as Observable<BleTempPopUpMeasureEvent<T>>
