/*
 * Rx Function that reads the checklist section name from a TaskDetailsViewModel, which
 * TaskDetailsLayout writes into its section title view.
 */
package com.bridabex.subtemp.nome.taskDetailsFlow

import com.bridabex.nomeMp.flows.taskDetails.TaskDetailsViewModel
import io.reactivex.functions.Function

internal object ChecklistSectionNameMapper: Function<TaskDetailsViewModel, String> {
    override fun apply(it: TaskDetailsViewModel): String = it.checklistSectionName
}
