package com.bridabex.nomeMp.api

import kotlinx.serialization.Serializable

/**
 * A task of a checklist, done through a workflow, by its key; fields it doesn't declare are ignored.
 */
@Serializable
data class TasksJson(
    val key: String,
    val name: String,
    val type: String,
    val minRequiredIngredientCount: Int? = null,
    val workflowKey: String,
    val checklistKey: String,
    val isRequired: Boolean = false,
    val isEnabled: Boolean = true,
    val unitsNames: String = "",
    val isRemoved: Boolean = false
)
