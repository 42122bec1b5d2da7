/*
 * Mutable, kotlinx-serializable record of one interval's start and end times, labels, enabled flag
 * and order number.
 */
package com.bridabex.nomeMp.useCase

import kotlinx.serialization.Serializable

@Serializable
data class IntervalSettings(
    var key: String,
    var startTime: String,
    var endTime: String,
    var timeAlias: String,
    var title: String,
    var enabled: Boolean,
    var order: Int,
    )
