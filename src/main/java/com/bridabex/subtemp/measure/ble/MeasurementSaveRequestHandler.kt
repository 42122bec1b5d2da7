/*
 * Turns a save request into an observable of one event. If the request carries an action, that
 * action is updated. Otherwise a new action is taken for the log entry. The result is
 * MeasurementSaved, or CancelMeasurement when the new action fails. Both paths share one metadata
 * object stamped with the current time and the latest stored username.
 */
package com.bridabex.subtemp.measure.ble

import com.bridabex.subtemp.SubWayApplication
import com.bridabex.subtemp.realm.pojos.Action
import com.bridabex.subtemp.realm.pojos.Temperature
import com.bridabex.subtemp.services.base.Result
import com.bridabex.subtemp.usecases.ActionUseCase
import com.bridabex.subtemp.utilities.Constants
import com.bridabex.subtemp.utilities.UserDefaultsHelper

import io.reactivex.Observable

import java.util.Date

internal object MeasurementSaveRequestHandler : (MeasurementSaveRequest) -> Observable<*> {

  override fun invoke(data: MeasurementSaveRequest): Observable<*> {
    // Auto-recognition is recorded as disabled, and the username is read from user defaults at
    // save time.
    val metadata = Action.Metadata(
      Date(),
      Constants.MeasurementAutoRecognized.DISABLED,
      data.method,
      UserDefaultsHelper.getInstance(SubWayApplication.getAppContext()).latestUsername,
      "",
      null
    )
    // Updating needs a non-null measurement session, because the saved event dereferences it with
    // !!.
    val obs: Observable<*> = if (data.actionToUpdate != null) {
      // The value the update returns is not inspected: MeasurementSaved is emitted for the update
      // path whatever it returns.
      ActionUseCase().updateAction(data.actionToUpdate, data.actionValue, metadata)
        .let { BleTempPopUpMeasureEvent.MeasurementSaved(data.actionToUpdate, data.measurementSession!!) }
        .let { Observable.just(it) }
    } else {
      ActionUseCase().takeActionForMle(
        data.measurementLogEntry,
        data.actionValue,
        metadata,
        data.platen,
        data.chosenItemName,
        if (data.measurementSession == null) {
          // With no session yet, the use case is asked to create one.
          ActionUseCase.TakeActionParameter.CreateNewSession
        } else {
          // An existing session is passed on so this attempt is added to it.
          ActionUseCase.TakeActionParameter.AttemptOnSession(data.measurementSession)
        }
      )
        .run {
          // A failed save cancels the measurement, so the flow does not wait in Saving.
          when (this) {
            is Result.Success -> BleTempPopUpMeasureEvent.MeasurementSaved(obj, obj.measurementSession!!).let { Observable.just(it) }
            is Result.Failure -> Observable.just<BleTempPopUpMeasureEvent<Temperature>>(BleTempPopUpMeasureEvent.CancelMeasurement)
          }
        }
    }
    return obs
  }
}
