/*
 * Renders TaskDetailsViewModel states into the task-details dialog and turns Done clicks into
 * events. bindUI, the only feedback, maps each state to the checklist title, the section title and
 * the section visibility, and maps button clicks to Dismissed. The companion object registers the
 * layout resource, the constructor and TaskDetailsViewModel::sink with LayoutRunner.bind.
 */
package com.bridabex.subtemp.nome.taskDetailsFlow

import android.view.View
import android.widget.Button
import android.widget.TextView
import com.sysalor.flow.core.Bindings
import com.sysalor.flow.core.ObservableSchedulerContext
import com.sysalor.flow.core.bind
import com.sysalor.flow.ui.views.LayoutRunner
import com.sysalor.flow.ui.views.core.ViewBinding
import com.jakewharton.rxbinding3.view.clicks
import com.bridabex.nomeMp.flows.taskDetails.TaskDetailsViewModel
import com.bridabex.nomeMp.flows.taskDetails.TaskDetailsViewModel.Event
import com.bridabex.subtemp.R
import io.reactivex.Observable

class TaskDetailsLayout(private val view: View) : LayoutRunner<TaskDetailsViewModel, Event> {
    /**
     * Each lookup runs once at construction, and a missing id makes the non-null property
     * assignment throw.
     */
    private val checklistTitle: TextView = view.findViewById(R.id.checklistTitle)
    private val checklistSectionTitleLabel: TextView = view.findViewById(R.id.checklistSectionTitleLabel)
    private val checklistSectionTitle: TextView = view.findViewById(R.id.checklistSectionTitle)
    private val doneView: Button = view.findViewById(R.id.btnDone)

    /**
     * The first list holds subscriptions that update views from the state stream, and the second
     * holds the observables whose events flow back out.
     */
    private fun bindUI(): (ObservableSchedulerContext<TaskDetailsViewModel>) -> Observable<Event> =
        bind { screen: Observable<TaskDetailsViewModel> ->
            Bindings(
                    listOf(
                            screen.map(ChecklistNameMapper).subscribe { checklistTitle.text = it },
                            screen.map(ChecklistSectionNameMapper).subscribe { checklistSectionTitle.text = it },
                            screen.map(SectionVisibilityMapper).distinctUntilChanged().subscribe { visibility ->
                                checklistSectionTitleLabel.visibility = if (visibility) View.VISIBLE else View.GONE
                                // distinctUntilChanged upstream means the label and the title are
                                // toggled together only when the flag changes, and GONE also
                                // removes the space they take.
                                checklistSectionTitle.visibility = if (visibility) View.VISIBLE else View.GONE
                            }
                    ),
                    listOf(doneView.clicks().map(DismissEventMapper))
            )
        }

    override fun feedbacks(): List<(ObservableSchedulerContext<TaskDetailsViewModel>) -> Observable<Event>> {
        return listOf(bindUI())
    }

    companion object : ViewBinding<TaskDetailsViewModel> by LayoutRunner.bind(
            R.layout.dialog_task_details, ::TaskDetailsLayout, TaskDetailsViewModel::sink)
}
