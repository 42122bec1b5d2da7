/*
 * Shows the days of a task's recurrence in a list and turns the screen's taps into recurrence
 * events. The constructor attaches one adapter to the list. feedbacks then passes each new view
 * model's days into that adapter. It also merges the adapter's day events with the Save and Cancel
 * clicks into the events sent back. The companion binds this runner to the edit_task_recurrence
 * layout, and the view model's sink receives the events.
 */
package com.bridabex.subtemp.nome.weeklyTasksFlow

import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bridabex.nomeMp.flows.weeklyTasks.EditTaskRecurrenceEvent
import com.bridabex.nomeMp.flows.weeklyTasks.EditTaskRecurrenceViewModel
import com.bridabex.subtemp.R
import com.jakewharton.rxbinding3.view.clicks
import com.sysalor.flow.core.Bindings
import com.sysalor.flow.core.ObservableSchedulerContext
import com.sysalor.flow.core.bind
import com.sysalor.flow.ui.views.LayoutRunner
import com.sysalor.flow.ui.views.core.ViewBinding
import io.reactivex.Observable

/**
 * The days of the week a task recurs on, each toggled by a tap, with Save and Cancel.
 */
class EditTaskRecurrenceLayout(private val view: View) : LayoutRunner<EditTaskRecurrenceViewModel, EditTaskRecurrenceEvent> {

    /**
     * Created once with the view and shared by init and feedbacks, so updates and day taps go
     * through the same list.
     */
    private val daysAdapter = EditTaskRecurrencesAdapter()

    init {
        // Set up once here, before any view model arrives; the rows stay empty until the first
        // update.
        view.findViewById<RecyclerView>(R.id.daysOfWeekList).apply {
            layoutManager = LinearLayoutManager(view.context)
            adapter = daysAdapter
        }
    }

    /**
     * Each view model that arrives replaces the adapter's days. The events come from the adapter
     * and from the two buttons, and each click maps to a fixed event.
     */
    override fun feedbacks(): List<(ObservableSchedulerContext<EditTaskRecurrenceViewModel>) -> Observable<EditTaskRecurrenceEvent>> =
        listOf(bind { screen: Observable<EditTaskRecurrenceViewModel> ->
            Bindings(
                listOf(screen.subscribe { daysAdapter.update(it.days) }),
                listOf(
                    daysAdapter.events,
                    view.findViewById<Button>(R.id.btnSave).clicks().map { EditTaskRecurrenceEvent.SaveClicked },
                    view.findViewById<Button>(R.id.btnCancel).clicks().map { EditTaskRecurrenceEvent.CancelClicked }
                )
            )
        })

    companion object : ViewBinding<EditTaskRecurrenceViewModel> by LayoutRunner.bind(
        R.layout.edit_task_recurrence, ::EditTaskRecurrenceLayout, EditTaskRecurrenceViewModel::sink
    )
}
