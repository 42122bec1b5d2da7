package com.bridabex.workflow.core.expression

import com.bridabex.logger.ZYLogLevel
import com.bridabex.utils.WELogger
import com.bridabex.workflow.core.models.Variable
import com.bridabex.workflow.core.runtime.models.Node
import com.bridabex.workflow.core.runtime.models.RuntimeConstants

/**
 * Creates a workflow template map from provided variables and nodes for Liquid expression evaluation.
 *
 * This function constructs a map containing:
 * * "Variables" - map of variable names to values
 * * "Activities" - map of node names to Node objects
 * * "ActivityType" - map of node types to ExecutionStatusLists
 * * Runtime constants from RuntimeConstants.constants
 *
 * @param variables The workflow variables
 * @param nodes The workflow nodes
 * @return A map of workflow template variables for Liquid evaluation
 */
fun workflowTemplateMap(variables: List<Variable>?, nodes: List<Node>): Map<String, Any?> {

	val logger = WELogger
	if (ZYLogLevel.Verbose <= logger.logLevel) {
		logger.defaultZYLogger.logMessage("[WE] Creating workflow template map")
	}

	// When variables is null, "Variables" maps to null. If a name repeats, the last value wins.
	val variablesMap = variables?.associate { it.name to it.value }
	// If a node name repeats, the later node replaces the earlier one.
	val activities = nodes.associateBy { it.name }
	// Sorting before grouping keeps each type's list in sequence order.
	val sortedNodes = (nodes.sortedBy { it.sequence })
	val activityType = sortedNodes.groupBy { it.nodeDefinition.type }
		.mapValues { (_, value) -> ExecutionStatusList(value) }

	// Map plus lets a RuntimeConstants entry replace any of the three keys above if it uses the
	// same name.
	return mapOf(
		"Variables" to variablesMap,
		"Activities" to activities,
		"ActivityType" to activityType
	) + RuntimeConstants.constants
}
