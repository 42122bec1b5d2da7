package com.bridabex.nomeMp.utils

/**
 * Result of a use case call: the object it produced, or the error that stopped it.
 */
sealed class KResult<out T, out E> {
    data class Success<out T>(val obj: T) : KResult<T, Nothing>()

    data class Failure<out E>(val error: E) : KResult<Nothing, E>()
}
