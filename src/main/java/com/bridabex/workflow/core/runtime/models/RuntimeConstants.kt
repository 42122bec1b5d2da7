package com.bridabex.workflow.core.runtime.models

/**
 * Names every workflow template can use besides its variables and activities: the execution
 * statuses by name.
 */
object RuntimeConstants {
    val constants: Map<String, Any?> = Node.Status.values().associate { it.name to it.name }
}
