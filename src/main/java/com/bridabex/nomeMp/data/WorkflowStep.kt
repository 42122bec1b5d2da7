/*
 * Holds one step of a store's workflow: its title and description, how its input is taken, an
 * optional min, max or expected value, and a removed flag. The Adapter converts its two Id
 * columns.
 */
package com.bridabex.nomeMp.data

import com.bridabex.delightUtils.Id
import com.squareup.sqldelight.ColumnAdapter

/**
 * A row of the workflowStep table.
 */
data class WorkflowStep(
    val id: Id,
    val key: String,
    val storeNumber: String,
    val title: String,
    val description: String,
    val workflowId: Id,
    val inputType: String,
    val inputMethod: String,
    val isRemoved: Boolean,
    val min: Float?,
    val max: Float?,
    val expectedValue: String?
) {
    class Adapter(
        val idAdapter: ColumnAdapter<Id, String>,
        val workflowIdAdapter: ColumnAdapter<Id, String>
    )
}
