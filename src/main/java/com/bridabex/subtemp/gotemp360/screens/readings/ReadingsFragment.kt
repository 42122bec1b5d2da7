/*
 * Shows a container's sensor readings on a line chart, driven by an RxFeedback state machine. On
 * each resume, createSystem looks up the container from the id argument in Realm and builds a
 * ReadingsState, reusing the last saved state when there is one. It then runs that state through
 * ReadingsFlow.reduce on the main thread, together with UI, loading, export and dialog feedback
 * loops. bindUI copies state fields into the chart, legend and filter views, and turns filter
 * changes and taps on the upload button into events. Route values go to the host activity's
 * listener for email or Dropbox upload. onPause disposes the subscriptions, so each resume
 * rebuilds the system from savedState.
 */
package com.bridabex.subtemp.gotemp360.screens.readings

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.LegendEntry
import com.github.mikephil.charting.components.LimitLine
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.bridabex.subtemp.R
import com.bridabex.subtemp.SubWayApplication
import com.bridabex.subtemp.gotemp360.models.EquipmentStatus
import com.bridabex.subtemp.gotemp360.view.EquipmentStatusView
import com.bridabex.subtemp.main.BaseFragment
import com.bridabex.subtemp.realm.RealmService
import com.bridabex.subtemp.realm.daos.ContainerDAO
import com.bridabex.subtemp.realm.daos.MonitoringDeviceDAO
import com.bridabex.subtemp.realm.pojos.Container
import com.bridabex.subtemp.realm.pojos.Temperature
import com.bridabex.subtemp.rxfeedback.alertFeedback
import com.bridabex.subtemp.rxfeedback.bottomSheetFeedback
import com.bridabex.subtemp.rxfeedback.collectData
import com.bridabex.subtemp.rxfeedback.getColor
import com.bridabex.subtemp.rxfeedback.progressDialogFeedback
import com.bridabex.subtemp.utilities.TemperatureFormatter
import com.bridabex.subtemp.utilities.TemperatureScale
import com.bridabex.subtemp.utilities.exhaustive
import com.bridabex.subtemp.utilities.getValueOrNull
import com.bridabex.subtemp.utilities.setGone
import com.bridabex.subtemp.widget.FilterPopup
import com.bridabex.subtemp.widget.filterChanged

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import org.notests.rxfeedback.Bindings
import org.notests.rxfeedback.ObservableSchedulerContext
import org.notests.rxfeedback.Observables
import org.notests.rxfeedback.Optional
import org.notests.rxfeedback.bind
import org.notests.rxfeedback.system

class ReadingsFragment : BaseFragment() {

    /**
     * Holds the system subscription and the route subscription made in onResume; onPause disposes
     * every entry.
     */
    private val disposables = mutableListOf<Disposable>()

    /**
     * Latest state emitted by the running system, written by bindUI; createSystem restarts from
     * it, so filters and chart data carry over a pause and resume.
     */
    private var savedState: ReadingsState? = null

    /**
     * Assigned in onAttach from the host context, which must implement the interface; bindRoutes
     * sends upload requests to it.
     */
    private lateinit var listener: OnReadingsFragmentInteractionListener

    // State Machine

    fun createSystem(): Observable<ReadingsState> {
        // Both arguments come from newInstance; the equipment status is optional and stays null
        // when its key was never stored.
        val containerId = arguments?.getString(ARG_CONTAINER_ID)
        val equipmentStatusJson = arguments?.getString(ARG_EQUIPMENT_STATUS)
        val equipmentStatus = equipmentStatusJson?.let {
            gson.fromJson(it, EquipmentStatus::class.java)
        }

        // Create state.
        val container: Container?

        if (containerId != null) {
            // The container is looked up by the uuid that newInstance stored.
            container = ContainerDAO(RealmService.getmRealm()).getContainerById(containerId)
        } else {
            container = null
        }

        if (container != null) {
            val monitoringDeviceRealmResults = MonitoringDeviceDAO(RealmService.getmRealm())
                    .findMonitoringDeviceByContainer(container)
            // copyFromRealm gives unmanaged copies of the devices, so the state holds plain
            // objects rather than live Realm results.
            val monitoringDevices = RealmService.getmRealm().copyFromRealm(monitoringDeviceRealmResults)

            // The route is reset to None, so a route that was pending at pause time is not sent to
            // the listener again after resume.
            val state = savedState?.copy(route = Optional.None()) ?: ReadingsState(
                    container = container,
                    monitoringDevices = monitoringDevices,
                    equipmentStatus = equipmentStatus
            )

            // Assemble feedback loops.
            return Observables.system(
                    state,
                    ReadingsFlow::reduce,
                    AndroidSchedulers.mainThread(),
                    listOf(
                            bindUI(),
                            ReadingsFlow.loadReadingsFeedback,
                            ReadingsFlow.exportDataFeedback,
                            progressDialogFeedback(activity!!) { it.showExportingProgressDialog() },
                            bottomSheetFeedback(activity!!) { it.showExportDataDialog() },
                            alertFeedback(activity!!) { it.showRequestErrorDialog() }
                    )
            )
        }

        // Reached when the id argument is missing or no stored container matches it; the fragment
        // must be created through newInstance with a saved container.
        throw RuntimeException("Container must not be null!")
    }

    /**
     * Returns the UI feedback loop: the state subscriptions write to views, and the event
     * observables feed user actions back into ReadingsFlow.reduce.
     */
    private fun bindUI(): (ObservableSchedulerContext<ReadingsState>) -> Observable<ReadingsEvent> {
        return bind { stateContext ->
            val state = stateContext.source

            // Binding out.
            val subscriptions = listOf(
                    state.subscribe { savedState = it },
                    state.map { it.exportReadingsButtonVisibility }
                            .distinctUntilChanged()
                            .subscribe { showOrHideActionBarRightButton(it) },
                    state.map { it.equipmentStatusViewModel }
                            .distinctUntilChanged()
                            .subscribe {
                                val equipmentStatusView = view!!.findViewById<EquipmentStatusView>(R.id.layout_equipment_status)
                                equipmentStatusView.bind(it)
                            },
                    state.map { it.graphVisibility }
                            .distinctUntilChanged()
                            .subscribe {
                                // The legend container is shown and hidden together with the
                                // chart, so the legend never appears without the graph.
                                view!!.findViewById<LineChart>(R.id.chart_readings).setGone(!it)
                                view!!.findViewById<RelativeLayout>(R.id.layout_legend_container).setGone(!it)
                                view!!.findViewById<LineChart>(R.id.chart_readings).invalidate()
                            },
                    state.map { it.loadingVisibility }
                            .distinctUntilChanged()
                            .subscribe {
                                view!!.findViewById<ProgressBar>(R.id.progress_bar_chart_loading).setGone(!it)
                            },
                    state.map { it.chartLineData }
                            .subscribe {
                                // A None value unwraps to null, which clears the chart so it shows
                                // its no-data text.
                                updateChartReadings(it.getValueOrNull())
                            },
                    state.map { it.leftAxisMin }
                            .distinctUntilChanged()
                            .subscribe {
                                view!!.findViewById<LineChart>(R.id.chart_readings)
                                        .axisLeft
                                        .axisMinimum = it
                                view!!.findViewById<LineChart>(R.id.chart_readings).invalidate()
                            },
                    state.map { it.leftAxisMax }
                            .distinctUntilChanged()
                            .subscribe {
                                view!!.findViewById<LineChart>(R.id.chart_readings)
                                        .axisLeft
                                        .axisMaximum = it
                                view!!.findViewById<LineChart>(R.id.chart_readings).invalidate()
                            },
                    state.map { it.rightAxisMin }
                            .distinctUntilChanged()
                            .subscribe {
                                view!!.findViewById<LineChart>(R.id.chart_readings)
                                        .axisRight
                                        .axisMinimum = it
                                view!!.findViewById<LineChart>(R.id.chart_readings).invalidate()
                            },
                    state.map { it.rightAxisMax }
                            .distinctUntilChanged()
                            .subscribe {
                                view!!.findViewById<LineChart>(R.id.chart_readings)
                                        .axisRight
                                        .axisMaximum = it
                                view!!.findViewById<LineChart>(R.id.chart_readings).invalidate()
                            },
                    state.map { it.xAxisFormatter }
                            .subscribe {
                                view!!.findViewById<LineChart>(R.id.chart_readings)
                                        .xAxis
                                        .valueFormatter = it
                                view!!.findViewById<LineChart>(R.id.chart_readings).invalidate()
                            },
                    state.map { it.filters }
                            .subscribe {
                                filtersPopup.updateFilters(it)
                            },
                    state.map { it.filterText }
                            .distinctUntilChanged()
                            .subscribe { view!!.findViewById<TextView>(R.id.txt_measurements_filter).text = it },
                    state.map { it.xAxisMin }
                            .distinctUntilChanged()
                            .subscribe {
                                // Unlike the y-axis bindings, the x-axis bounds are set without
                                // invalidate.
                                view!!.findViewById<LineChart>(R.id.chart_readings)
                                        .xAxis
                                        .axisMinimum = it
                            },
                    state.map { it.xAxisMax }
                            .distinctUntilChanged()
                            .subscribe {
                                view!!.findViewById<LineChart>(R.id.chart_readings)
                                        .xAxis
                                        .axisMaximum = it
                            },
                    state.map { listOf(it.limitLineMin, it.limitLineMax) }
                            .subscribe { updateLimitLines(it) }
            )

            // Binding in.
            val events = listOf(
                    filtersPopup.filterChanged().map { ReadingsEvent.SelectedReadingsFilter(it) },
                    actionBarSignal
            )

            Bindings(subscriptions, events)
        }
    }

    // Routing

    fun bindRoutes(driver: Observable<ReadingsState.ReadingsRoute>) {
        // Each route type maps to one listener call: Email passes the file and subject, DropBox
        // passes only the file.
        disposables.add(
                driver.subscribe {
                    when (it) {
                        is ReadingsState.ReadingsRoute.Email -> listener.onUploadEmail(it.readingsFile, it.subject)
                        is ReadingsState.ReadingsRoute.DropBox -> listener.onUploadDropBox(it.readingsFile)
                    }.exhaustive
                }
        )
    }

    // Chart

    fun updateChartReadings(lineData: LineData?) {
        // A non-null value replaces the chart data and redraws; a later call with null clears the
        // chart.
        if (lineData != null) {
            view!!.findViewById<LineChart>(R.id.chart_readings).apply {
                data = lineData
                invalidate()
            }
            // The zoom is posted after a 1 ms delay rather than applied at once, with a factor of
            // 0.0001 on both axes around the origin. This shrinks the chart's scale to the
            // smallest it allows, dropping any zoom left over from the previous data.
            Handler().postDelayed({
                // The delayed runnable can run after the fragment has detached, so it checks first
                // and uses safe calls on the view.
                if (!isDetached && context != null) {
                    view?.findViewById<LineChart>(R.id.chart_readings)?.zoom(0.0001f, 0.0001f, 0f, 0f)
                }
            }, 1L)
        } else {
            // clear shows the no-data text and colour set in onViewCreated.
            view!!.findViewById<LineChart>(R.id.chart_readings).clear()
        }
    }

    /**
     * Old limit lines are removed first, because this runs on every state emission; without that,
     * lines would pile up on the left axis.
     */
    fun updateLimitLines(limitLines: List<LimitLine>) {
        view!!.findViewById<LineChart>(R.id.chart_readings)
                .axisLeft
                .removeAllLimitLines()
        limitLines.forEach {
            view!!.findViewById<LineChart>(R.id.chart_readings)
                    .axisLeft
                    .addLimitLine(it)
        }
    }

    /**
     * Replaces the legend with a single custom entry that has an empty label and a 12-pixel white
     * circle, sized to match the 12f text.
     */
    private fun setTransparentLegend(chartReadings: LineChart, context: Context) {
        chartReadings.legend.apply {
            textSize = 12f
            xEntrySpace = 5f
            val myLegendEntry = LegendEntry("", Legend.LegendForm.CIRCLE, 12f, 1f, null,
                    context.resources.getColor(android.R.color.white))
            val customLegendEntries = ArrayList<LegendEntry>()
            customLegendEntries.add(myLegendEntry)
            setCustom(customLegendEntries)
        }
    }

    // Widgets

    lateinit var filtersPopup: FilterPopup<ReadingsFilter>

    /**
     * Assigned in initActionBar, which onViewCreated calls; bindUI reads it later, from onResume.
     */
    private lateinit var actionBarSignal: Observable<ReadingsEvent>

    // Lifecycle

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_360_readings, container, false)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must implement the listener interface; otherwise attaching fails at once
        // instead of failing later when a route arrives.
        if (context !is OnReadingsFragmentInteractionListener) {
            throw RuntimeException("Activity must extend OnReadingsFragmentInteractionListener")
        }

        // Assign listener
        listener = context
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        SubWayApplication.getAppContext()
        // The popup is anchored to the filter text view, and a tap on that view opens it.
        filtersPopup = FilterPopup(view.context, view!!.findViewById(R.id.txt_measurements_filter))
        view!!.findViewById<TextView>(R.id.txt_measurements_filter).setOnClickListener {
            filtersPopup.show()
        }

        view!!.findViewById<LineChart>(R.id.chart_readings).setNoDataText(getString(R.string.no_data_available))
        view!!.findViewById<LineChart>(R.id.chart_readings).setNoDataTextColor(Color.BLACK)
        // The x-axis labels are turned 270 degrees so they read vertically, and the extra bottom
        // offset gives them room.
        view!!.findViewById<LineChart>(R.id.chart_readings).xAxis.labelRotationAngle = 270f
        view!!.findViewById<LineChart>(R.id.chart_readings).extraBottomOffset = 4f
        // A bottom space of 1.6 percent is kept on both y-axes below the lowest value.
        view!!.findViewById<LineChart>(R.id.chart_readings).axisLeft.spaceBottom = 1.6f
        view!!.findViewById<LineChart>(R.id.chart_readings).axisRight.spaceBottom = 1.6f
        view!!.findViewById<LineChart>(R.id.chart_readings).xAxis.position = XAxis.XAxisPosition.BOTTOM
        // Left-axis values are temperatures, written with one decimal in the default scale.
        view!!.findViewById<LineChart>(R.id.chart_readings).axisLeft.valueFormatter = IAxisValueFormatter { value, axis -> TemperatureFormatter(1, TemperatureScale.scaleDefault()).format(Temperature(value)) }
        // The right axis shows humidity. Values inside 0 to 100 get a percent label, for example
        // 45.0 becomes "45.0 %", while -5 or 120 get an empty label.
        view!!.findViewById<LineChart>(R.id.chart_readings).axisRight.valueFormatter = IAxisValueFormatter { value, axis ->
            if (value >= 0 && value <= 100) {
                "$value %"
            } else {
                ""
            }
        }
        // The fragment context is needed to resolve the white colour for the custom legend entry.
        view!!.findViewById<LineChart>(R.id.chart_readings).apply { setTransparentLegend(this, this@ReadingsFragment.context!!) }
        // The axis lines get separate colours to tell the temperature axis from the humidity axis.
        view!!.findViewById<LineChart>(R.id.chart_readings).axisLeft.axisLineColor = getColor(R.color.temperature_axis_color)
        view!!.findViewById<LineChart>(R.id.chart_readings).axisRight.axisLineColor = getColor(R.color.humidity_axis_color)
        view!!.findViewById<LineChart>(R.id.chart_readings).axisRight.setDrawGridLines(false)
        view!!.findViewById<LineChart>(R.id.chart_readings).axisLeft.setDrawGridLines(false)
        view!!.findViewById<LineChart>(R.id.chart_readings).xAxis.setDrawGridLines(false)
        view!!.findViewById<LineChart>(R.id.chart_readings).description = Description().apply { text = "" }
        // The chart's own legend is turned off; the layout's temperature legend text below is set
        // instead.
        view!!.findViewById<LineChart>(R.id.chart_readings).legend.isEnabled = false
        // The legend label takes the unit symbol from the default temperature scale.
        view!!.findViewById<TextView>(R.id.txt_temperature_legend).text = getString(R.string.temperature_in_s, TemperatureScale.scaleDefault().stringwithDeg())
        // This must run in onViewCreated, before onResume calls createSystem, because bindUI
        // subscribes to actionBarSignal.
        initActionBar(this.context, view!!.findViewById(R.id.parent_view))
    }

    override fun initActionBar(context: Context?, view: LinearLayout?) {
        super.initActionBar(context, view)
        actionBar.setLeftButton(getString(R.string.back_), { activity?.onBackPressed() })
        // The upload button's click handler is installed only when the observable is subscribed;
        // each tap then sends ExportDataClicked to that subscriber.
        actionBarSignal = Observable.create<ReadingsEvent> {
            actionBar.setRightImageButton(R.drawable.upload_action_white) { _ ->
                it.onNext(ReadingsEvent.ExportDataClicked)
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // A new system is built on every resume, starting from savedState, and its subscription is
        // kept for disposal in onPause.
        val readings = createSystem()
        disposables.add(readings.subscribe())

        // Routes are taken from the same state stream and passed to the listener.
        bindRoutes(readings.collectData { it.route })
    }

    override fun onPause() {
        super.onPause()
        // Disposing stops the state machine and the route handling while the fragment is paused.
        disposables.forEach { it.dispose() }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Helper Methods

    fun showOrHideActionBarRightButton(show: Boolean) {
        // Called from the exportReadingsButtonVisibility binding, so the state decides whether the
        // upload button is shown.
        if (show) {
            actionBar.showRightImageButton()
        } else {
            actionBar.hideRightImageButton()
        }
    }

    companion object {

        // Public Variables

        const val ARG_CONTAINER_ID = "arg_container_id"
        /**
         * Key for the equipment status, which is stored as a JSON string and read back with the
         * same gson instance in createSystem.
         */
        const val ARG_EQUIPMENT_STATUS = "arg_equipment_status"

        // Serialization

        val gson: Gson = GsonBuilder().create()

        // Public Methods

        @JvmStatic
        public fun newInstance(container: Container, equipmentStatus: EquipmentStatus?): ReadingsFragment {
            // Only the container's uuid goes into the arguments; createSystem loads the container
            // from Realm again.
            val fragment = ReadingsFragment()
            val args = Bundle()
            args.putString(ARG_CONTAINER_ID, container.uuid)
            // The status key is written only when a status is given, so createSystem then reads
            // null for it.
            equipmentStatus?.let { args.putString(ARG_EQUIPMENT_STATUS, gson.toJson(it)) }
            fragment.arguments = args
            return fragment
        }
    }
}
