package com.bridabex.subtemp.utilities

/**
 * A value with the number of times it was set, so that setting the same value again still counts
 * as a change (two Versions are equal only with the same value and the same count).
 */
data class Version<T>(val value: T, val version: Long = 0) {

    /**
     * The transformed value under the same version.
     */
    fun <R> map(transform: (T) -> R): Version<R> = Version(transform(value), version)
}
