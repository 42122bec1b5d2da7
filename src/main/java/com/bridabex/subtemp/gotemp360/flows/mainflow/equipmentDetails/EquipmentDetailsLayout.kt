/*
 * Renders the equipment details screen from a stream of EquipmentDetailsViewModel and turns user
 * input into Event values. The init block sets up the sensor list and action bar once per inflated
 * view. bindUI then routes each model field through a mapper into a view consumer, and maps
 * clicks, pull-to-refresh, row events and back presses into Events. One SensorsAdapter serves both
 * directions: it receives row lists and supplies row events.
 */
package com.bridabex.subtemp.gotemp360.flows.mainflow.equipmentDetails

import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.sysalor.flow.core.Bindings
import com.sysalor.flow.core.ObservableSchedulerContext
import com.sysalor.flow.core.bind
import com.sysalor.flow.ui.views.LayoutRunner
import com.sysalor.flow.ui.views.core.ViewBinding
import com.sysalor.flow.ui.views.core.backPresses
import com.jakewharton.rxbinding3.swiperefreshlayout.refreshes
import com.jakewharton.rxbinding3.view.clicks
import com.bridabex.subtemp.R
import com.bridabex.subtemp.gotemp360.flows.mainflow.SensorsAdapter
import com.bridabex.subtemp.gotemp360.flows.mainflow.equipmentList.Event
import com.bridabex.subtemp.rxfeedback.getString
import io.reactivex.Observable
import kotlinx.android.synthetic.main.equipment_details.view.*

class EquipmentDetailsLayout(private val view: View): LayoutRunner<EquipmentDetailsViewModel, Event> {

    private val sensorsAdapter = SensorsAdapter()

    // Registers this runner for EquipmentDetailsViewModel with the equipment_details layout; the
    // factory ignores its second argument and wraps only the inflated view.
    companion object : ViewBinding<EquipmentDetailsViewModel> by LayoutRunner.Binding(
        EquipmentDetailsViewModel::class,
        R.layout.equipment_details,
        { v, _ -> EquipmentDetailsLayout(v) },
        EquipmentDetailsViewModel::sink
    )

    init {

        view.sensorsRecycler.run {
            layoutManager = LinearLayoutManager(view.context)
            adapter = sensorsAdapter
            addItemDecoration(DividerItemDecoration(view.context, DividerItemDecoration.VERTICAL))
        }

        // The listeners passed here do nothing on click; bindUI maps clicks on the views found by
        // the leftButton and rightExtraImageButton ids into Events.
        view.actionBar.run {
            setLeftButton(getString(R.string.back_), LeftButtonNoOpClickListener)
            setRightExtraImageButton(R.drawable.ic_stock_charts, RightButtonNoOpClickListener)
        }
    }

    // Only the loader state and the image name drop repeats, so an unchanged image is not
    // reloaded; the other four bindings re-apply on every emission, including the full row list
    // pushed into the adapter.
    private fun bindUI(): (ObservableSchedulerContext<EquipmentDetailsViewModel>) -> Observable<Event> =
        bind { screen: Observable<EquipmentDetailsViewModel> ->
            val subscriptions = listOf(
                screen.map(LoaderShowingMapper).distinctUntilChanged().subscribe(LoaderVisibilityConsumer(view)),
                screen.map(SensorsAvailableMapper).subscribe(NoSensorsVisibilityConsumer(view)),
                screen.map(DescriptionMapper).subscribe(DescriptionBinder(view)),
                screen.map(NameMapper).subscribe(NameBinder(view)),
                screen.map(ImageNameMapper).distinctUntilChanged().subscribe(ProductImageConsumer(view)),
                screen.map(SensorRowsMapper).subscribe { sensors -> sensorsAdapter.update(sensors) }
            )
            // The left action button and a system back press both map to
            // EquipmentDetailsScreenClosed, so the two cannot be told apart downstream.
            val events = listOf(
                sensorsAdapter.events,
                view.btn_link_new_sensor.clicks().map(LinkSensorClickMapper),
                view.swipeRefreshLayout.refreshes().map(RefreshStatusMapper),
                view.actionBar.findViewById<Button>(R.id.leftButton).clicks().map(ScreenClosedMapper),
                view.actionBar.findViewById<RelativeLayout>(R.id.rightExtraImageButton).clicks().map(ReadingsHistoryClickMapper),
                view.backPresses().map(BackPressMapper)
            )
            Bindings(subscriptions, events)
        }

    override fun feedbacks() = listOf(bindUI())
}
