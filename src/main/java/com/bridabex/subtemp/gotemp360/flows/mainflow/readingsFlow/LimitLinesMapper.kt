package com.bridabex.subtemp.gotemp360.flows.mainflow.readingsFlow

import com.github.mikephil.charting.components.LimitLine
import io.reactivex.functions.Function

/**
 * Extracts the limitLineMin and limitLineMax from the emitted [ReadingsViewModel].
 *
 * @return a list combining both limits.
 */
internal object LimitLinesMapper : Function<ReadingsViewModel, List<LimitLine>> {
    /**
     * The order is fixed: index 0 is always the minimum line and index 1 the maximum.
     */
    override fun apply(it: ReadingsViewModel) = listOf(it.limitLineMin,it.limitLineMax)
}
