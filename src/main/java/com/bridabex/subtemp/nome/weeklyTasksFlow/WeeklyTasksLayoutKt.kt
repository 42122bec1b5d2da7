/*
 * Caches a single composable lambda in this object so repeated uses share one instance rather than
 * rebuilding it each time.
 */
package com.bridabex.subtemp.nome.weeklyTasksFlow

import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.ComposableLambdaKt

internal object `ComposableSingletons$WeeklyTasksLayoutKt` {
    /**
     * Key first, then false so changes to the wrapped body are not tracked.
     */
    internal val lambda_1: ComposableLambda = ComposableLambdaKt.composableLambdaInstance(
        464627731,
        false,
        `ComposableSingletons$WeeklyTasksLayoutKt$1`.INSTANCE,
    )
}
