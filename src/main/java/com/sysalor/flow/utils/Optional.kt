package com.sysalor.flow.utils

/**
 * A value that may be absent, for streams that can't carry null.
 */
sealed class Optional<out T> {
    data class Some<out T>(val value: T) : Optional<T>()

    class None<out T> : Optional<T>() {
        override fun equals(other: Any?): Boolean = other is None<*>
        override fun hashCode(): Int = 0
        override fun toString(): String = "None"
    }
}

fun <T> Optional<T>.getValueOrNull(): T? = when (this) {
    is Optional.Some -> value
    is Optional.None -> null
}
