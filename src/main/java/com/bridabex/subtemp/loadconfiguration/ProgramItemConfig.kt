/*
 * Immutable program item settings: type and workflow keys, an optional category and group, a
 * group-default flag, and schedule configurations.
 */
package com.bridabex.subtemp.loadconfiguration

import com.bridabex.subtemp.realm.pojos.ScheduleConfig

class ProgramItemConfig(
    val typeKey: String,
    val workflowKey: String,
    val categoryKey: String = "",
    val group: String = "",
    val defaultInGroup: Boolean = true,
    val scheduleConfigs: List<ScheduleConfig>)
