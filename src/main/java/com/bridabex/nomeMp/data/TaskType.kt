package com.bridabex.nomeMp.data

/**
 * What a task is done on, as stored in taskMeta.type: equipment, an ingredient, or a type this
 * version does not know, kept by its stored name.
 */
sealed class TaskType(val rawValue: String) {
    object Equipment : TaskType("Equipment")

    object Ingredient : TaskType("Ingredient")

    class Other(rawValue: String) : TaskType(rawValue)

    override fun equals(other: Any?): Boolean = other is TaskType && other.rawValue == rawValue

    override fun hashCode(): Int = rawValue.hashCode()

    override fun toString(): String = rawValue

    companion object {
        fun fromRawValue(rawValue: String): TaskType = when (rawValue) {
            Equipment.rawValue -> Equipment
            Ingredient.rawValue -> Ingredient
            else -> Other(rawValue)
        }
    }
}
