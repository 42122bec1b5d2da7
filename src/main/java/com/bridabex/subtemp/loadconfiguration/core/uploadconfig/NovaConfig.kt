/*
 * Groups time intervals, items and container workflow items into one immutable configuration
 * value.
 */
package com.bridabex.subtemp.loadconfiguration.core.uploadconfig

data class NovaConfig(
    val timeIntervals: List<TimeInterval>,
    val items: List<Item>,
    val containerWorkflowItems: List<ContainerWorkflowItem>
)
