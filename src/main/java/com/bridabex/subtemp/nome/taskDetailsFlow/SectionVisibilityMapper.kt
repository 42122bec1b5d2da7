/*
 * Rx Function that reads whether the checklist section is visible, which TaskDetailsLayout uses to
 * show or hide both section views.
 */
package com.bridabex.subtemp.nome.taskDetailsFlow

import com.bridabex.nomeMp.flows.taskDetails.TaskDetailsViewModel
import io.reactivex.functions.Function

internal object SectionVisibilityMapper: Function<TaskDetailsViewModel, Boolean> {
    override fun apply(it: TaskDetailsViewModel): Boolean = it.isChecklistSectionVisible
}
