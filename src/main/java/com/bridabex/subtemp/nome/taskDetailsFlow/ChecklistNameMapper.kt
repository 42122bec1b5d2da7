/*
 * Rx Function that reads the checklist name from a TaskDetailsViewModel, which TaskDetailsLayout
 * shows as the title.
 */
package com.bridabex.subtemp.nome.taskDetailsFlow

import com.bridabex.nomeMp.flows.taskDetails.TaskDetailsViewModel
import io.reactivex.functions.Function

internal object ChecklistNameMapper: Function<TaskDetailsViewModel, String> {
    override fun apply(it: TaskDetailsViewModel): String = it.checklistName
}
