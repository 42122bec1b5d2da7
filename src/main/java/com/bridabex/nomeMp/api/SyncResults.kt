/*
 * Holds one sync response decoded with kotlinx.serialization, with one list for each kind of
 * record, each typed by its own Json class. Each property name is also its JSON key, except where
 * a SerialName says otherwise.
 */
package com.bridabex.nomeMp.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * When a key is absent from the input, the property takes its default: code, settings and
 * settingsArray become null, and every other list becomes empty. Callers therefore need null
 * checks only on the first three. The JSON key equipmentTypeUnitSensors decodes into
 * equipmentUnitSensors.
 */
@Serializable
data class SyncResults(
    val code: Int? = null,
    val settings: List<NomeSettingJson>? = null,
    val settingsArray: List<NomeSettingJson>? = null,
    val users: List<UserJson> = emptyList(),
    val sessions: List<SessionJson> = emptyList(),
    val sessionDays: List<SessionDaysJson> = emptyList(),
    val equipmentTypes: List<EquipmentTypeJson> = emptyList(),
    val equipmentTypeUnits: List<EquipmentUnitJson> = emptyList(),
    @SerialName("equipmentTypeUnitSensors")
    val equipmentUnitSensors: List<EquipmentUnitSensorJson> = emptyList(),
    val categories: List<CategoryJson> = emptyList(),
    val items: List<ItemJson> = emptyList(),
    val containers: List<ContainerJson> = emptyList(),
    val workflows: List<WorkflowJson> = emptyList(),
    val workflowSteps: List<WorkflowStepJson> = emptyList(),
    val workflowStepTransitions: List<WorkflowStepTransitionJson> = emptyList(),
    val checklists: List<ChecklistJson> = emptyList(),
    val checklistSections: List<SectionJson> = emptyList(),
    val tasks: List<TasksJson> = emptyList(),
    val checklistSectionTasks: List<ChecklistSectionTaskJson> = emptyList(),
    val taskRecurrence: List<TaskRecurrenceJson> = emptyList(),
    val taskRecurrenceSessions: List<TaskRecurrenceSessionsJson> = emptyList(),
    val taskAssignedEquipmentTypes: List<TaskAssignedEquipmentTypeJson> = emptyList(),
    val taskAssignedItems: List<TaskAssignedItemJson> = emptyList(),
    val inputTypes: List<InputTypeJson> = emptyList(),
    val imageRecognitionLabels: List<RecognitionLabelJson> = emptyList(),
)
