package com.bridabex.utils

/**
 * Outcome of a use case: the data it produced, or a message saying why it failed.
 */
sealed class UseCaseResult<out T> {
    data class Success<out T>(val data: T) : UseCaseResult<T>()

    data class Failure(val message: String) : UseCaseResult<Nothing>()
}
