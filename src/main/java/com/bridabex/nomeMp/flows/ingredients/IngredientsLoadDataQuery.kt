/*
 * Carries a store number and a map from workflow key to workflow description.
 */
package com.bridabex.nomeMp.flows.ingredients

data class IngredientsLoadDataQuery(
    val storeNumber: String,
    val workflowDescriptionByWorkflowKey: Map<String, String>,
)
