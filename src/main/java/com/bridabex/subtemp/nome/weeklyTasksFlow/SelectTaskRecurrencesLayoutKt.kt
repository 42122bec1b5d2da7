/*
 * Exposes one shared composable lambda, created once when this object first loads, instead of
 * allocating a new lambda for each use.
 */
package com.bridabex.subtemp.nome.weeklyTasksFlow

import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.ComposableLambdaKt

internal object `ComposableSingletons$SelectTaskRecurrencesLayoutKt` {
    /**
     * First argument is its identifying key; false means the runtime does not track the body for
     * changes.
     */
    internal val lambda_1: ComposableLambda = ComposableLambdaKt.composableLambdaInstance(
        936463703,
        false,
        `ComposableSingletons$SelectTaskRecurrencesLayoutKt$1`.INSTANCE,
    )
}
