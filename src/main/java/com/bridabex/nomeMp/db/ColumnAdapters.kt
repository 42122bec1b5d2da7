package com.bridabex.nomeMp.db

import com.bridabex.nomeMp.data.TaskType
import com.squareup.sqldelight.ColumnAdapter
import kotlinx.datetime.Instant

/**
 * Stores an instant as milliseconds since the epoch in a REAL column.
 */
internal object InstantAdapter : ColumnAdapter<Instant, Double> {
    override fun decode(databaseValue: Double): Instant = Instant.fromEpochMilliseconds(databaseValue.toLong())

    override fun encode(value: Instant): Double = value.toEpochMilliseconds().toDouble()
}

/**
 * Stores a task type by its name.
 */
internal object TaskTypeAdapter : ColumnAdapter<TaskType, String> {
    override fun decode(databaseValue: String): TaskType = TaskType.fromRawValue(databaseValue)

    override fun encode(value: TaskType): String = value.rawValue
}
