/*
 * Runs the sensor details screen: it takes a stream of SensorDetailsViewModel values and turns
 * user input into Event values. The companion registers this runner for the
 * fragment_sensor_details layout and routes events to the view model's sink. Its single feedback
 * draws each distinct sensor into the sensor item view. It also emits a closed event for the back
 * button or a system back press, and an unlink event for the unlink button.
 */
package com.bridabex.subtemp.gotemp360.flows.mainflow.sensorDetails

import android.view.View
import android.widget.Button
import com.sysalor.flow.core.Bindings
import com.sysalor.flow.core.ObservableSchedulerContext
import com.sysalor.flow.core.bind
import com.sysalor.flow.ui.views.LayoutRunner
import com.sysalor.flow.ui.views.core.ViewBinding
import com.sysalor.flow.ui.views.core.backPresses
import com.jakewharton.rxbinding3.view.clicks
import com.bridabex.subtemp.R
import com.bridabex.subtemp.gotemp360.flows.mainflow.equipmentList.Event
import com.bridabex.subtemp.rxfeedback.getString
import com.bridabex.subtemp.widget.ActionBar
import io.reactivex.Observable

class SensorDetailsLayout(private val view: View) : LayoutRunner<SensorDetailsViewModel, Event> {

    /**
     * Ties together the layout id, the constructor and SensorDetailsViewModel::sink as this
     * screen's ViewBinding.
     */
    companion object :
        ViewBinding<SensorDetailsViewModel>
            by LayoutRunner.bind(
                R.layout.fragment_sensor_details,
                ::SensorDetailsLayout,
                SensorDetailsViewModel::sink)

    init {
        /**
         * Gives the left button its back label and a listener that does nothing; the close events
         * come from the leftButton click stream in bindUI.
         */
        view
            .findViewById<ActionBar>(R.id.actionBar)
            .setLeftButton(getString(R.string.back_), NoOpClickListener)
    }

    private fun bindUI() = bind { screen: Observable<SensorDetailsViewModel> ->

        val ui = listOf(
            screen.map(SensorFromDetailsMapper)
                .distinctUntilChanged()
                .subscribe(SensorModelBinder(view))
        )

        val closeScreenEvents = listOf(
            view
                .findViewById<ActionBar>(R.id.actionBar)
                .findViewById<Button>(R.id.leftButton)
                .clicks()
                .map(BackButtonClosedMapper),
            view.backPresses().map(BackPressClosedMapper),
            view.findViewById<Button>(R.id.unlink_btn)
                .clicks()
                .map(UnlinkClickMapper)
        )

        // The first list holds the drawing subscription; the second holds the event streams this
        // feedback emits.
        Bindings(ui, closeScreenEvents)
    }

    override fun feedbacks(): List<(ObservableSchedulerContext<SensorDetailsViewModel>) -> Observable<Event>> =
        listOf(bindUI())
}
