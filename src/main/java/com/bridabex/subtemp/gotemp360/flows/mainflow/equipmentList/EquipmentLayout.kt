/*
 * Drives the equipment list screen by splitting each incoming view model state into fields. Those
 * fields set the refresh spinner, the empty-state labels and two list adapters, while user
 * gestures become Event values sent back. One recycler shows either the equipment adapter or the
 * sensors adapter, chosen by the showing-sensors flag. The init block sets up the recycler's
 * layout manager, divider and menu button when the runner is built, and feedbacks exposes the
 * single binding function from bindUI.
 */
package com.bridabex.subtemp.gotemp360.flows.mainflow.equipmentList

import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import com.sysalor.flow.core.Bindings
import com.sysalor.flow.core.ObservableSchedulerContext
import com.sysalor.flow.core.bind
import com.sysalor.flow.ui.views.LayoutRunner
import com.sysalor.flow.ui.views.core.ViewBinding
import com.jakewharton.rxbinding3.swiperefreshlayout.refreshes
import com.jakewharton.rxbinding3.view.clicks
import com.jakewharton.rxbinding3.widget.checkedChanges
import com.bridabex.subtemp.R
import com.bridabex.subtemp.gotemp360.flows.mainflow.SensorsAdapter
import com.bridabex.subtemp.main.MainActivity

import io.reactivex.Observable

import kotlinx.android.synthetic.main.fragment_equipment_sensors.view.*

class EquipmentLayout(private val view: View) : LayoutRunner<EquipmentViewModel, Event> {

    private val equipmentSensorsAdapter = EquipmentSensorsAdapter()
    private val sensorsAdapter = SensorsAdapter()

    // Both adapters get their rows on every state even while hidden, so switching tabs shows
    // current data at once. The radio group's first emission is its current checked value, so
    // skip(1) drops it and only user selections send ViewChanged.
    private fun bindUI(): (ObservableSchedulerContext<EquipmentViewModel>) -> Observable<Event> = bind { screen ->
        Bindings(
            listOf(
                screen.map(EquipmentViewModel::showSwipeLoader)
                    .distinctUntilChanged()
                    .subscribe { view.swipeLayout.isRefreshing = it },

                screen.map(EquipmentViewModel::equipmentUnavailable)
                    .subscribe { view.text_no_equipment_added.visibility = if (it) View.VISIBLE else View.GONE },

                screen.map(EquipmentViewModel::sensorsUnavailable)
                    .subscribe { view.text_no_sensors_linked.visibility = if (it) View.VISIBLE else View.GONE },

                screen.map(EquipmentViewModel::equipmentRows)
                    .subscribe { equipmentSensorsAdapter.update(it) },

                screen.map(EquipmentViewModel::sensorRows)
                    .subscribe { sensorsAdapter.update(it) },

                screen.map(EquipmentViewModel::showingSensors)
                    .distinctUntilChanged()
                    .subscribe {
                        // Because of distinctUntilChanged, the adapter is only reassigned when the
                        // flag flips; for example, false then true installs sensorsAdapter once
                        // rather than on every state.
                        view.equipmentSensorsWithStatusRecycler.adapter =
                            if (it) sensorsAdapter else equipmentSensorsAdapter
                    }
            ),
            listOf(

                equipmentSensorsAdapter.events,
                sensorsAdapter.events,

                view.swipeLayout
                    .refreshes()
                    .map { Event.SwipeToRefreshEquipmentsStatus },

                view.radio_group
                    .checkedChanges()
                    .map { it == view.btn_sensors.id }
                    .map { Event.ViewChanged(it) }
                    .skip(1),

                // emit an event when the user touch on the logo
                this.view.actionBar.findViewById<ImageView>(R.id.logoImage)
                    .clicks()
                    .map {
                        (view.context as MainActivity).goToHomePage(view.context)
                        // Navigation to the home page runs as a side effect before the event is
                        // emitted, and the cast needs the view's context to be a MainActivity.
                        Event.ActionBarLogoPressed
                    }
            )
        )
    }

    override fun feedbacks() = listOf(bindUI())

    // The companion pairs the fragment_equipment_sensors layout with this runner's constructor and
    // the view model's sink.
    companion object : ViewBinding<EquipmentViewModel> by LayoutRunner.bind(
        R.layout.fragment_equipment_sensors, ::EquipmentLayout, EquipmentViewModel::sink
    )

    init {
        view.equipmentSensorsWithStatusRecycler.layoutManager = LinearLayoutManager(view.context)

        val dividerItemDecoration =
            DividerItemDecoration(view.context, DividerItemDecoration.VERTICAL)
        view.equipmentSensorsWithStatusRecycler.addItemDecoration(dividerItemDecoration)

        // The menu button toggles the activity, so this setup also needs the view's context to be
        // a MainActivity.
        this.view.actionBar.showMenuButton(View.OnClickListener {
            (this.view.context as MainActivity).toggle()
        })
    }
}
