/*
 * Runs the regular-tasks screen. The constructor sets up the task list and the action bar once,
 * and bindUI then maps each view-model state onto the action bar, search field, cancel button and
 * list. It also turns taps, focus and text changes into RegularTaskEvent values. Action-bar
 * handlers created inside the state subscriptions push their events into a shared PublishSubject,
 * which is one of the event sources, so those clicks leave feedbacks alongside the list and search
 * events.
 */
package com.bridabex.subtemp.nome.regularTasksFlow

import android.os.Handler
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.sysalor.flow.core.Bindings
import com.sysalor.flow.core.ObservableSchedulerContext
import com.sysalor.flow.core.bind
import com.sysalor.flow.ui.views.LayoutRunner
import com.sysalor.flow.ui.views.core.ViewBinding
import com.jakewharton.rxbinding2.view.RxView
import com.bridabex.nomeMp.flows.regularTasks.RegularTaskEvent
import com.bridabex.nomeMp.flows.regularTasks.RegularTasksViewModel
import com.bridabex.subtemp.R
import com.bridabex.subtemp.main.MainActivity
import com.bridabex.subtemp.rxfeedback.getString
import com.bridabex.subtemp.utilities.watchChanges
import com.bridabex.subtemp.utilities.watchClicks
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import kotlinx.android.synthetic.main.regular_task_list.view.*

class RegularTaskLayout(private val view: View) : LayoutRunner<RegularTasksViewModel, RegularTaskEvent> {


    private val regularTaskAdapter = RegularTasksAdapter()

    // A PublishSubject only passes values to current subscribers, so action-bar clicks that arrive
    // before the events list is subscribed are lost.
    private val publishSubject = PublishSubject.create<RegularTaskEvent>()

    // Delegates ViewBinding to LayoutRunner.bind, which pairs the regular_task_list layout with
    // this constructor and RegularTasksViewModel::sink.
    companion object : ViewBinding<RegularTasksViewModel> by LayoutRunner.bind(
        R.layout.regular_task_list,
        ::RegularTaskLayout,
        RegularTasksViewModel::sink
    )

    init {
        view.regularTask_recyler_view.layoutManager = LinearLayoutManager(view.context)
        view.regularTask_recyler_view.adapter = regularTaskAdapter

        // Assumes the view's context is a MainActivity; any other context makes this cast throw
        // when the logo is tapped.
        view.actionBar.setLogoAction(View.OnClickListener {
            (view.context as MainActivity).goToHomePage(view.context)
        })

        view.actionBar.showMenuButton(View.OnClickListener {
            (view.context as MainActivity).toggle()
        })
    }


    override fun feedbacks(): List<(ObservableSchedulerContext<RegularTasksViewModel>) -> Observable<RegularTaskEvent>> {
        return listOf(bindUI())
    }

    private fun bindUI() = bind<RegularTasksViewModel, RegularTaskEvent> { screen ->
        val bindings = listOf(
            screen.map { it.editButtonVisible }.subscribe {
                // Only a true value installs the pen toggle; a false value leaves any toggle
                // installed earlier in place.
                if (it) {
                    view.actionBar.setLeftToggleButton(R.drawable.toggle_edit_pen, Handler.Callback {
                        publishSubject.onNext(RegularTaskEvent.EditClicked)
                        false
                    }, Handler.Callback {
                        false
                    })
                }
            },

            screen.map { it.isEditing }.subscribe {
                // Edit mode swaps the menu and toggle for Done and Select all buttons, and the
                // else branch swaps them back, re-creating the same menu listener as init.
                if (it) {
                    view.actionBar.hideMenuButton()
                    view.actionBar.hideLeftToggleButton()
                    view.actionBar.setLeftButton(getString(R.string.done), View.OnClickListener {
                        publishSubject.onNext(RegularTaskEvent.SaveClicked)
                    })
                    view.actionBar.setRightButton(getString(R.string.select_all), View.OnClickListener {
                        publishSubject.onNext(RegularTaskEvent.SelectAllClicked)
                    })
                } else {
                    view.actionBar.hideLeftButton()
                    view.actionBar.hideRightButton()
                    view.actionBar.showMenuButton(View.OnClickListener {
                        (view.context as MainActivity).toggle()
                    })
                    view.actionBar.showLeftToggleButton()
                }
            },

            screen.map { it.searchText }.distinctUntilChanged().subscribe { view.user_search_text.updateText(it.toString()) },
            screen.map { it.isSearchCancelButtonVisible }.subscribe {
                view.btn_cancel_user_search.visibility = if (!it) View.GONE else View.VISIBLE
            },

            screen.map { it.regularTasksRows }.subscribe { regularTaskAdapter.update(it) }

        )

        val events = listOf(

            publishSubject,

            regularTaskAdapter.events,

            RxView.focusChanges(view.user_search_text).distinctUntilChanged().filter { it }.map { RegularTaskEvent.SearchChanged(true) },

            watchChanges(view.user_search_text) { RegularTaskEvent.SearchRegularTask(it) }.doFinally {
                val inputMethodManager =
                        view.context.getSystemService(android.content.Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputMethodManager.hideSoftInputFromWindow(
                        view.user_search_text.windowToken,
                        0
                )
            },
            watchClicks(view.btn_cancel_user_search) { RegularTaskEvent.SearchChanged(false) }.doOnNext {
                val inputMethodManager =
                        view.context.getSystemService(android.content.Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputMethodManager.hideSoftInputFromWindow(
                        view.user_search_text.windowToken,
                        0
                )

                // Clearing focus makes focusChanges emit false, so tapping the field again passes
                // distinctUntilChanged and sends SearchChanged(true) once more.
                view.user_search_text.clearFocus()

            }
        )

        Bindings(bindings, events)
    }


}
