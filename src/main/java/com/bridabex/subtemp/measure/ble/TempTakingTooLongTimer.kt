/*
 * Emits a single taking-too-long event after the given number of seconds, when the temperature has
 * not reached its trigger point.
 */
package com.bridabex.subtemp.measure.ble

import com.bridabex.subtemp.realm.pojos.Temperature

import io.reactivex.Observable

import java.util.concurrent.TimeUnit

internal object TempTakingTooLongTimer : (Long) -> Observable<*> {

  private fun takingTooLongEvent(it: Long): BleTempPopUpMeasureEvent<Temperature> = BleTempPopUpMeasureEvent.TempIsTakingTooLongToReachTriggerPoint

  override fun invoke(delaySeconds: Long): Observable<BleTempPopUpMeasureEvent<Temperature>> {
    // The timer emits 0 once, and that value is discarded by the mapping.
    return Observable.timer(delaySeconds, TimeUnit.SECONDS)
      .map(::takingTooLongEvent)
  }
}
