/*
 * An immutable, keyed time interval whose start, end and notification times are held as strings.
 */
package com.bridabex.nomeMp.useCase

import kotlinx.serialization.Serializable

/**
 * kotlinx.serialization can decode input without either label field, because both default to null.
 */
@Serializable
data class Interval(
    val key: String,
    val startTime: String,
    val endTime: String,
    val labelStartTime: String? = null,
    val labelEndTime: String? = null,
    val title: String,
    val timeAlias: String,
    val firstNotificationTime: String,
    val enabledByDefault: Boolean,
    val order: Int
)
