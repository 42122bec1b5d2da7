/*
 * Immutable record for one container workflow, holding its schedules and nullable min and max
 * bounds.
 */
package com.bridabex.subtemp.loadconfiguration.core.uploadconfig

data class ContainerWorkflowItem(
    val itemKey: String,
    val containerKey: String,
    val containerName: String,
    val workflowType: String,
    val workflowVariable: String,
    val scheduleConfigs: List<ScheduleConfig>,
    val min: Float?,
    val max: Float?
)
