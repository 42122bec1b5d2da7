package com.bridabex.subtemp.nome.weeklyTasksFlow

import S2.r_2
import androidx.compose.runtime.internal.ComposableLambdaKt

internal object `ComposableSingletons$WeeklyTasksLayoutKt` {
    /**
     * Held in an object, so allocated once rather than per recomposition.
     */
    internal val lambda_1: r_2 = ComposableLambdaKt.composableLambdaInstance(
        464627731,
        false,
        `ComposableSingletons$WeeklyTasksLayoutKt$1`.INSTANCE,
    )
}
