/*
 * Serializable schedule with a key, a default flag and an ordered list of Interval values.
 */
package com.bridabex.nomeMp.useCase

import kotlinx.serialization.Serializable

@Serializable
data class Schedule(
    val key: String,
    val default: Boolean,
    val intervals: List<Interval>,
    )
