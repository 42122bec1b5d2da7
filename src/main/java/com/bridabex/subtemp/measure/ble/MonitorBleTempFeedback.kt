/*
 * Watches BLE readings and emits a stabilized-temperature event once the Celsius reading stops
 * changing quickly. Each reading becomes a temperature–time pair and is smoothed with a running
 * average. The last three smoothed values are then tested for slope. Every stable window emits its
 * newest value, which is paired with the latest device values to pick probe or infrared as the
 * method.
 */
package com.bridabex.subtemp.measure.ble

import com.bridabex.subtemp.ble.BleManager
import com.bridabex.subtemp.realm.pojos.ActionValue
import com.bridabex.subtemp.realm.pojos.Temperature
import com.bridabex.subtemp.ble.DeviceValues
import com.bridabex.subtemp.rxfeedback.collectData
import com.bridabex.subtemp.utilities.Constants
import com.bridabex.subtemp.utilities.MeasurementVariable
import com.bridabex.subtemp.utilities.valueOrNull

import io.reactivex.Observable

import java.util.Date

import kotlin.math.abs

import org.notests.rxfeedback.Optional

internal object MonitorBleTempFeedback : (MeasurementVariable) -> Observable<BleTempPopUpMeasureEvent<Temperature>> {

  private fun toTemperaturePair(it: DeviceValues) = it.activeTemperature.celciusValue to it.date

  // Exponential moving average; assumes readings are roughly evenly spaced in time
  private fun smoothTemperature(
    smoothingFactor: Float,
    currentTemperature: Pair<Float, Date>,
    newTemperature: Pair<Float, Date>
  ) = (smoothingFactor * currentTemperature.first + (1 - smoothingFactor) * newTemperature.first) to newTemperature.second

  // Stable when the rate of change across the buffer stays below 0.3 degrees per second
  private fun isTemperatureStable(buffer: List<Pair<Float, Date>>): Boolean {
    val lastTemperature = buffer.last()
    val firstTemperature = buffer.first()
    // For example, 20.0 to 20.4 over 2 s gives 0.4 / 2.001 ≈ 0.2, which is stable. The added 0.001
    // keeps equal timestamps from dividing by zero.
    return abs((lastTemperature.first - firstTemperature.first) / (((lastTemperature.second.time - firstTemperature.second.time) / 1000f) + 0.001)) < 0.3
  }

  private fun lastTemperature(buffer: List<Pair<Float, Date>>) = buffer.last().first

  private fun createStabilizedEvent(
    averageTemp: Float,
    deviceReadings: Optional<DeviceValues>,
  ): BleTempPopUpMeasureEvent<Temperature> {
    // Probe is chosen only when device values are present and report a plugged thermocouple; in
    // every other case it is infrared.
    val measurementMethod = if (deviceReadings.valueOrNull?.isThermocouplePlugged == true) {
      Constants.MeasurementMethod.PROBE
    } else {
      Constants.MeasurementMethod.INFRARED
    }
    return ActionValue.TEMPERATURE(Temperature(averageTemp)).let { BleTempPopUpMeasureEvent.MeasurementStabilized(it, measurementMethod) }
  }

  override fun invoke(variable: MeasurementVariable): Observable<BleTempPopUpMeasureEvent<Temperature>> {
    return BleManager.getReadingsObservable<DeviceValues>()
      .collectData()
      .map(::toTemperaturePair)
      .scan { p1, p2 -> smoothTemperature(0.15f, p1, p2) }
      .buffer(3, 1)
      .filter(::isTemperatureStable)
      .map(::lastTemperature)
      .withLatestFrom(BleManager.getDeviceValuesObservable(), ::createStabilizedEvent)
  }
}
