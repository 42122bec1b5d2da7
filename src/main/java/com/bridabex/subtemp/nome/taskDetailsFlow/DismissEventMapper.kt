/*
 * Maps each Unit emission, such as a Done click in TaskDetailsLayout, to Event.Dismissed.
 */
package com.bridabex.subtemp.nome.taskDetailsFlow

import com.bridabex.nomeMp.flows.taskDetails.TaskDetailsViewModel.Event
import io.reactivex.functions.Function

internal object DismissEventMapper: Function<Unit, Event> {
    override fun apply(it: Unit): Event = Event.Dismissed
}
