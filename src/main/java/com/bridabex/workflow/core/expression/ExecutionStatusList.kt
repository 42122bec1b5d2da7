package com.bridabex.workflow.core.expression

import com.bridabex.workflow.core.runtime.models.Node

/**
 * Wrapper around a collection of [Node]s to extend functionality for Liquid templates.
 * Allows us to use "hasExecuted" and "hasBlocked" inside a liquid template to refer to execution status.
 */
class ExecutionStatusList(
	override val list: List<Node>
) : DynamicValueBase(list) {

	/**
	 * Only these five keys are handled here; any other key falls through to the base lookup on the
	 * same list.
	 */
	override suspend fun dynamic2Get(key: Any?): Any? = when (key) {
		"hasExecuted" -> hasExecuted
		"hasBlocked" -> hasBlocked
		"executed" -> executed
		"blocked" -> blocked
		"cancelled" -> cancelled
		else -> super.dynamic2Get(key)
	}

	val hasExecuted: Boolean
		get() = list.any { it.executionStatus == Node.Status.Executed  }

	val hasBlocked: Boolean
		get() = list.any { it.executionStatus == Node.Status.Blocked  }

	/**
	 * Each filter returns a new wrapper in the original order, so the same keys can be chained in
	 * a template.
	 */
	val executed: ExecutionStatusList
		get() = ExecutionStatusList(list.filter { it.executionStatus == Node.Status.Executed  })

	val blocked: ExecutionStatusList
		get() = ExecutionStatusList(list.filter { it.executionStatus == Node.Status.Blocked  })

	val cancelled: ExecutionStatusList
		get() = ExecutionStatusList(list.filter { it.executionStatus == Node.Status.Cancelled  })
}
