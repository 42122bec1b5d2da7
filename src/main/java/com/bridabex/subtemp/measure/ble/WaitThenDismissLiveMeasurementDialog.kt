package com.bridabex.subtemp.measure.ble

import org.notests.rxfeedback.Optional

/** Query part of the feedback: the delay in seconds before the live measurement dialog is dismissed. */
internal fun <T : Comparable<T>> selectWaitThenDismissLiveMeasurementDialog(state: BleTempPopUpMeasureState<T>): Optional<Long>
{
    // Kept thin so the delay query logic stays in one getter.
    return getWaitThenDismissLiveMeasurementDialog(state)
}
