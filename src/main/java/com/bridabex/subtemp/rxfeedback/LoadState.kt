package com.bridabex.subtemp.rxfeedback

import com.bridabex.subtemp.services.base.RequestError
import com.bridabex.subtemp.services.base.Result

/**
 * Where loading some data stands.
 */
sealed class LoadState<T> {
    class Initial<T> : LoadState<T>() {
        override fun equals(other: Any?) = other is Initial<*>
        override fun hashCode() = 1
    }

    class IsLoading<T> : LoadState<T>() {
        override fun equals(other: Any?) = other is IsLoading<*>
        override fun hashCode() = 2
    }

    data class Loaded<T>(val data: T) : LoadState<T>()

    data class Error<T>(val error: Throwable) : LoadState<T>()

    /**
     * The state once a load has answered with [result]: its data, or its error.
     */
    fun reduce(result: Result<T, RequestError>): LoadState<T> = when (result) {
        is Result.Success -> Loaded(result.obj)
        is Result.Failure -> Error(result.error)
    }
}
