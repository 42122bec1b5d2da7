package com.bridabex.subtemp.nome.weeklyTasksFlow

import S2.r_2
import androidx.compose.runtime.internal.ComposableLambdaKt

internal object `ComposableSingletons$SelectTaskRecurrencesLayoutKt` {
    /**
     * Passing false marks the lambda untracked; every caller reuses this instance.
     */
    internal val lambda_1: r_2 = ComposableLambdaKt.composableLambdaInstance(
        936463703,
        false,
        `ComposableSingletons$SelectTaskRecurrencesLayoutKt$1`.INSTANCE,
    )
}
