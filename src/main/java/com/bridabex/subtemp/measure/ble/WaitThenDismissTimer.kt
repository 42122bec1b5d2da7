/*
 * Emits one ShowedDialogAndTemperatureForSomeTime event after the given number of seconds, then
 * completes.
 */
package com.bridabex.subtemp.measure.ble

import io.reactivex.Observable
import java.util.concurrent.TimeUnit

internal fun waitThenDismissTimer(seconds: Long): Observable<BleTempPopUpMeasureEvent<*>>
{
    return Observable.timer(seconds, TimeUnit.SECONDS)
            .map { toDialogTimeoutEvent(it) }
}

/**
 * The timer's single tick value is dropped, and every tick maps to the same event.
 */
private fun toDialogTimeoutEvent( ignored: Long ): BleTempPopUpMeasureEvent<*>
{
    return BleTempPopUpMeasureEvent.ShowedDialogAndTemperatureForSomeTime
}
