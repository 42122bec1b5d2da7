package com.bridabex.subtemp.rxfeedback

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
}
