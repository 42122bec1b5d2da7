package com.bridabex.subtemp.measure.ble

import com.bridabex.subtemp.realm.pojos.Action
import com.bridabex.subtemp.realm.pojos.ActionValue
import com.bridabex.subtemp.realm.pojos.MeasurementSession
import com.bridabex.subtemp.utilities.Constants
import com.bridabex.subtemp.utilities.MeasurementVariable

/**
 * Only ReceivedBleReading uses T, and every other event fixes it to Nothing. T is covariant, so
 * those events, typed BleTempPopUpMeasureEvent<Nothing>, are events of every flow.
 */
sealed class BleTempPopUpMeasureEvent<out T> {
    data class ReceivedBleReading<T>(val reading: T) : BleTempPopUpMeasureEvent<T>()
    data class BleStateChanged(val connected: Boolean) : BleTempPopUpMeasureEvent<Nothing>()

    data class MeasurementStabilized(
        val actionValue: ActionValue,
        val measurementMethod: Constants.MeasurementMethod
    ) : BleTempPopUpMeasureEvent<Nothing>()

    /**
     * Events without a payload are singletons, so a when can match them by identity.
     */
    object CancelMeasurement : BleTempPopUpMeasureEvent<Nothing>()
    data class MeasurementSaved(
        val action: Action,
        val measurementSession: MeasurementSession
    ) : BleTempPopUpMeasureEvent<Nothing>()

    object ShowedDialogAndTemperatureForSomeTime : BleTempPopUpMeasureEvent<Nothing>()
    object TakeActionNow : BleTempPopUpMeasureEvent<Nothing>()
    object TakeActionLater : BleTempPopUpMeasureEvent<Nothing>()
    object TempIsTakingTooLongToReachTriggerPoint : BleTempPopUpMeasureEvent<Nothing>()
    object ConfirmedProbeInsertedDialog : BleTempPopUpMeasureEvent<Nothing>()
    object CanceledIsProbeInsertedDialog : BleTempPopUpMeasureEvent<Nothing>()

    /** The reading stabilized; the value is saved as this variable. */
    data class TempStabilized(val measurementVariable: MeasurementVariable) : BleTempPopUpMeasureEvent<Nothing>()

    /** The probe has not reached the trigger point for a while: ask whether it is inserted. */
    object ShowIsProbeInsertedDialog : BleTempPopUpMeasureEvent<Nothing>()

    /** The result was shown long enough: close the live measurement. */
    object DismissLiveMeasurementDialog : BleTempPopUpMeasureEvent<Nothing>()
}
