package com.bridabex.subtemp.services.base

/**
 * Outcome of a request or an operation: the value it produced, or its error.
 */
sealed class Result<out T, out E> {
    data class Success<out T>(val obj: T) : Result<T, Nothing>()
    data class Failure<out E>(val error: E) : Result<Nothing, E>()

    fun <R> map(transform: (T) -> R): Result<R, E> = when (this) {
        is Success -> Success(transform(obj))
        is Failure -> this
    }

    fun <R> flatMap(transform: (T) -> Result<R, @UnsafeVariance E>): Result<R, E> = when (this) {
        is Success -> transform(obj)
        is Failure -> this
    }
}
