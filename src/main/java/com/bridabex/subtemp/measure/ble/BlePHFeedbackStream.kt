/*
 * Builds the pH measurement event stream for one measurement variable. Two timed polls each take
 * the first PHReadings from the latest BLE state. The first poll is smoothed, split into sliding
 * windows and tested for a slow rate of change. The last smoothed value of each stable window is
 * then paired with the latest item of the second poll to build an event. With no current store or
 * store settings, both polls are empty and nothing is emitted.
 */
package com.bridabex.subtemp.measure.ble

import com.bridabex.subtemp.ble.BleManager
import com.bridabex.subtemp.ble.BleManagerReadingsFilter
import com.bridabex.subtemp.ble.BleManagerWithLatestFromCombiner
import com.bridabex.subtemp.ble.PHReadings
import com.bridabex.subtemp.realm.pojos.ActionValue
import com.bridabex.subtemp.rxfeedback.collectData
import com.bridabex.subtemp.utilities.Constants
import com.bridabex.subtemp.utilities.EntityManager
import com.bridabex.subtemp.utilities.MeasurementVariable

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction

import java.util.Date
import java.util.concurrent.TimeUnit

import kotlin.math.abs

import org.notests.rxfeedback.Optional

/**
 * Emits a MeasurementStabilized event once the smoothed pH reading changes
 * by less than 0.1 per second across a window of three readings.
 */
internal object BlePHFeedbackStream:
    (MeasurementVariable) -> Observable<BleTempPopUpMeasureEvent<Float>> {

    /**
     * Keeps only the value and the timestamp, the two fields that smoothing and the slope test
     * read.
     */
    private fun toValuePair(it: PHReadings): Pair<Float, Date> {
        return Pair(it.value, it.date)
    }

    // Exponential moving average of the readings
    private fun smoothAverage(factor: Float, current: Pair<Float, Date>, incoming: Pair<Float, Date>): Pair<Float, Date> {
        // The incoming reading is weighted by 1 - factor. With factor 0.15, current 7.0 and
        // incoming 8.0, the result is 0.85*8.0 + 0.15*7.0 = 7.85, stamped with the incoming date.
        val newAve = (1 - factor) * incoming.first + factor * current.first
        return Pair(newAve, incoming.second)
    }

    private fun isStable(buffer: List<Pair<Float, Date>>): Boolean {
        val latest = buffer.last()
        // Divides the value change from the first entry to the last by the elapsed seconds. The
        // added 0.001 keeps the divisor above zero when both dates are equal. For example, 7.00 to
        // 7.15 over 2 s gives 0.15/2.001 ≈ 0.075 per second, which counts as stable.
        return abs((latest.first - buffer.first().first) / ((latest.second.time - buffer.first().second.time) / 1000f + 0.001)) < 0.1
    }

    private fun lastValue(buffer: List<Pair<Float, Date>>): Float {
        return buffer.last().first
    }

    @Suppress("UNCHECKED_CAST")
    private fun buildStabilizedEvent(
        measurementVariable: MeasurementVariable,
        averagePH: Float,
        feedback: Optional<*>
    ): BleTempPopUpMeasureEvent<Float> {
        // The cast requires a MeasurementVariable.NUMBER; any other subtype throws
        // ClassCastException here.
        val value = ActionValue.NUMBER(averagePH, measurementVariable as MeasurementVariable.NUMBER)
        return BleTempPopUpMeasureEvent.MeasurementStabilized(value, Constants.MeasurementMethod.PROBE) as BleTempPopUpMeasureEvent<Float>
    }

    override fun invoke(measurementVariable: MeasurementVariable): Observable<BleTempPopUpMeasureEvent<Float>> {
        // pH readings polled at the store's temperature frequency (halved when offline recognition is enabled)
        val firstRead = EntityManager.currentStore()?.storeSettings?.let { storeSettings ->
            val frequencyCorrection = if (storeSettings.isOfflineRecognitionEnabled) 2f else 1f
            // The setting is used as seconds. For example, 2 with offline recognition enabled
            // gives 1 s, so ticks come every 1000 ms, the first at once.
            val frequency = storeSettings.settingsTemperatureFrequency / frequencyCorrection
            Observable.interval(0, (frequency * 1000).toLong(), TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .withLatestFrom(BleManager.getBleStateObservable(), BleManagerWithLatestFromCombiner())
                .map(BlePHFeedbackFirstReadingsMapper<PHReadings, PHReadings>())
                .filter(BleManagerReadingsFilter((frequency * 1000).toLong()))
        } ?: Observable.empty()
        // Smoothing + buffering + stabilization
        val bufferSize = 3
        // collectData turns the Optional items into the PHReadings that toValuePair takes. scan
        // emits the first pair unchanged and then smoothed values. buffer(3, 1) slides by one, so
        // a steady signal can emit many stabilized values.
        val stabilized = firstRead
            .collectData()
            .map { toValuePair(it) }
            .scan { t, u -> smoothAverage(0.15f, t, u) }
            .buffer(bufferSize, 1)
            .filter { isStable(it) }
            .map { lastValue(it) }

        // Second pH readings stream, polled the same way
        val secondRead = EntityManager.currentStore()?.storeSettings?.let { storeSettings ->
            val frequencyCorrection = if (storeSettings.isOfflineRecognitionEnabled) 2f else 1f
            // Store settings are read again here, so this period equals the first poll's only if
            // both reads return the same settings.
            val frequency = storeSettings.settingsTemperatureFrequency / frequencyCorrection
            Observable.interval(0, (frequency * 1000).toLong(), TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .withLatestFrom(BleManager.getBleStateObservable(), BleManagerWithLatestFromCombiner())
                .map(BlePHFeedbackSecondReadingsMapper<PHReadings, PHReadings>())
                .filter(BleManagerReadingsFilter((frequency * 1000).toLong()))
        } ?: Observable.empty()

        // A stabilized value only produces an event once the second stream has emitted
        return stabilized
            .withLatestFrom(
                secondRead,
                BiFunction { firstAveragePH: Float, latestMeasurement: Optional<PHReadings> ->
                    buildStabilizedEvent(measurementVariable, firstAveragePH, latestMeasurement)
                })
    }
}
