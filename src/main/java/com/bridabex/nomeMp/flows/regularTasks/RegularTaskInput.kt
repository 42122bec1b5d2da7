/*
 * Immutable input holding a store number, an editable flag and descriptions keyed by workflow.
 */
package com.bridabex.nomeMp.flows.regularTasks

data class RegularTaskInput(
    val storeNumber: String,
    val isEditable: Boolean,
    val taskDescriptionByWorkflowKey: Map<String, String>,
)
