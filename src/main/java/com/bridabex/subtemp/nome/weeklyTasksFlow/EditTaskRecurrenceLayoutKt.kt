/*
 * Keeps a single composable lambda in an object field, built once on first access so every caller
 * reuses that same instance.
 */
package com.bridabex.subtemp.nome.weeklyTasksFlow

import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.ComposableLambdaKt

internal object `ComposableSingletons$EditTaskRecurrenceLayoutKt` {
    /**
     * The integer is the lambda's runtime key; passing false turns off tracking of body changes.
     */
    internal val lambda_1: ComposableLambda = ComposableLambdaKt.composableLambdaInstance(
        -1176265413,
        false,
        `ComposableSingletons$EditTaskRecurrenceLayoutKt$1`.INSTANCE,
    )
}
