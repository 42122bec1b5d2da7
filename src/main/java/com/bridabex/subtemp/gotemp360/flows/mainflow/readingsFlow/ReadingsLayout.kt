/*
 * Renders the equipment readings screen: the init block configures the action bar, the filter
 * popup and the line chart once, and feedbacks() then supplies three loops that tie
 * ReadingsViewModel to the views. bindUI pushes view-model fields onto views, mostly through
 * distinctUntilChanged, and turns filter picks, button clicks and back presses into Event values.
 * A second loop acts on readingsRoute by calling the hosting activity's upload methods and then
 * emitting ExportDone. A third shows a bottom sheet. Construction throws unless the view's context
 * implements OnReadingsFragmentInteractionListener.
 */
package com.bridabex.subtemp.gotemp360.flows.mainflow.readingsFlow

import android.app.Activity
import android.graphics.Color
import android.os.Handler
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import com.sysalor.flow.core.Bindings
import com.sysalor.flow.core.ObservableSchedulerContext
import com.sysalor.flow.core.bind
import com.sysalor.flow.core.react
import com.sysalor.flow.ui.views.LayoutRunner
import com.sysalor.flow.ui.views.core.ViewBinding
import com.sysalor.flow.ui.views.core.backPresses
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.LegendEntry
import com.github.mikephil.charting.components.LimitLine
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import com.jakewharton.rxbinding3.view.clicks
import com.bridabex.subtemp.R
import com.bridabex.subtemp.gotemp360.screens.readings.OnReadingsFragmentInteractionListener
import com.bridabex.subtemp.gotemp360.screens.readings.ReadingsFilter
import com.bridabex.subtemp.rxfeedback.sysaLorBottomSheetFeedback
import com.bridabex.subtemp.rxfeedback.getString
import com.bridabex.subtemp.utilities.exhaustive
import com.bridabex.subtemp.utilities.valueOrNull
import com.bridabex.subtemp.widget.FilterPopup
import com.bridabex.subtemp.widget.filterChanged
import io.reactivex.Observable
import kotlinx.android.synthetic.main.equipment_readings.view.*

class ReadingsLayout(private val view: View) : LayoutRunner<ReadingsViewModel, Event> {
  // Anchored to txt_measurements_filter; bindUI both feeds it new filter lists and reads its
  // selections back as events.
  private var filtersPopup: FilterPopup<ReadingsFilter>
  private var listener: OnReadingsFragmentInteractionListener

  init {
    // These click listeners do nothing; bindUI turns clicks on the leftButton and rightImageButton
    // views into BackPressed and ExportDataClicked events instead.
    view.actionBar.setLeftButton(getString(R.string.back_), View.OnClickListener { })
    view.actionBar.setRightImageButton(R.drawable.upload_action_white, View.OnClickListener { })
    filtersPopup = FilterPopup(view.context, view.txt_measurements_filter)
    view.txt_measurements_filter.setOnClickListener {
      filtersPopup.show()
    }
    // The safe cast yields null for any other context type, so the elvis branch fails at
    // construction rather than on the first upload.
    listener = view.context as? OnReadingsFragmentInteractionListener ?: throw RuntimeException(
        "Activity must extend OnReadingsFragmentInteractionListener")
    view.chart_readings.run {
      setNoDataText(getString(R.string.no_data_available))
      setNoDataTextColor(Color.BLACK)
      setExtraBottomOffset(4f) // add some space to the bottom
      // A 270 degree rotation draws the x labels vertically, reading bottom to top.
      xAxis.labelRotationAngle = 270f
      xAxis.position = XAxis.XAxisPosition.BOTTOM
      xAxis.setDrawGridLines(false)
      axisLeft.spaceBottom = 1.6f
      axisLeft.setDrawGridLines(false)
      // Left-axis labels keep one decimal, so 23.46 shows as "23.5".
      axisLeft.valueFormatter = IAxisValueFormatter { value, _ -> "%.1f".format(value) }
      axisRight.setDrawLabels(false)
      axisRight.setDrawGridLines(false)
      // An empty description text keeps the chart from drawing its default corner label.
      description = Description().apply { text = "" }
      legend.isEnabled = false
      setTransparentLegend(this)
    }
  }

  override fun feedbacks(): List<(ObservableSchedulerContext<ReadingsViewModel>) -> Observable<Event>> =
      listOf(
          bindUI(),
          exportDataUsingChosenMethodFeedback(),
          (view.context as Activity).sysaLorBottomSheetFeedback { it: ReadingsViewModel -> it.showExportDataDialog() }
      )

  // chartLineData, xAxisFormatter, filters and the limit lines are not filtered by
  // distinctUntilChanged, so every state emission reapplies them and redraws the chart. The other
  // fields update a view only when their value changes.
  private fun bindUI(): (ObservableSchedulerContext<ReadingsViewModel>) -> Observable<Event> = bind { screen ->
    Bindings(
        listOf(
            screen.map { it.exportReadingsButtonVisibility }.distinctUntilChanged()
                .subscribe { showOrHideActionBarRightButton(it) },
            screen.map { it.equipmentName }.distinctUntilChanged()
                .subscribe { view.equipment_name.text = it },
            screen.map { it.graphVisibility }.distinctUntilChanged()
                .subscribe { view.chart_readings.visibility = if (it) View.VISIBLE else View.GONE },
            screen.map { it.loadingVisibility }.distinctUntilChanged()
                .subscribe { view.progress_bar.visibility = if (it) View.VISIBLE else View.GONE },
            screen.map { it.chartLineData }
                .subscribe { updateChartReadings(it.valueOrNull) },
            screen.map { it.leftAxisMin }.distinctUntilChanged()
                .subscribe { view.chart_readings.axisLeft.axisMinimum = it },
            screen.map { it.leftAxisMax }.distinctUntilChanged()
                .subscribe { view.chart_readings.axisLeft.axisMaximum = it },
            screen.map { it.xAxisFormatter }.subscribe { view.chart_readings.xAxis.valueFormatter = it },
            screen.map { it.filters }.subscribe { filtersPopup.updateFilters(it) },
            screen.map { it.filterText }.distinctUntilChanged().subscribe { view.txt_measurements_filter.text = it },
            screen.map { it.xAxisMin }.distinctUntilChanged().subscribe { view.chart_readings.xAxis.axisMinimum = it },
            screen.map { it.xAxisMax }.distinctUntilChanged().subscribe { view.chart_readings.xAxis.axisMaximum = it },
            screen.map(LimitLinesMapper).subscribe { updateLimitLines(it) },
            screen.map { it.legends }.distinctUntilChanged().subscribe(LegendsConsumer(view))
        ),
        listOf(
            filtersPopup.filterChanged().map { readingsFilter -> Event.SelectReadingsFilter(readingsFilter) },
            view.actionBar.findViewById<Button>(R.id.leftButton).clicks().map { Event.BackPressed },
            view.actionBar.findViewById<RelativeLayout>(R.id.rightImageButton).clicks().map { Event.ExportDataClicked },
            // back press
            view.backPresses().map { Event.BackPressed }
        )
    )
  }

  // For each route taken from the view model, the matching listener method gets the readings file;
  // Email also passes the subject. The exhaustive call makes the when fail to compile if a new
  // route type is added without a branch.
  private fun exportDataUsingChosenMethodFeedback(): (ObservableSchedulerContext<ReadingsViewModel>) -> Observable<Event> =
      react({ viewModel: ReadingsViewModel -> viewModel.readingsRoute }) { route: State.ReadingsRoute ->
        when (route) {
          is State.ReadingsRoute.DropBox  -> listener.onUploadDropBox(route.readingsFile)
          is State.ReadingsRoute.Email    -> listener.onUploadEmail(route.readingsFile, route.subject)
        }.exhaustive
        // A single ExportDone is emitted once the listener call returns.
        Observable.just(Event.ExportDone)
      }

  // Replaces the legend's generated entries with one circle entry that has an empty label, size 12
  // and line width 1.
  private fun setTransparentLegend(mChart: LineChart) {
    val legend = mChart.legend
    legend.textSize = 12f
    legend.xEntrySpace = 5f
    val legendlables = ArrayList<LegendEntry>()
    val legendEntry = LegendEntry(
        "",
        Legend.LegendForm.CIRCLE, 12f, 1f, null, android.R.color.white
    )
    legendlables.add(legendEntry)
    legend.setCustom(legendlables)
  }

  private fun showOrHideActionBarRightButton(show: Boolean) {
    when (show) {
      true  -> view.actionBar.showRightImageButton()
      false -> view.actionBar.hideRightImageButton()
    }
  }

  // A null value clears the chart, so it falls back to the no-data text set in init.
  private fun updateChartReadings(lineData: LineData?) {
    if (lineData != null) {
      with(view.chart_readings) {
        data = lineData
        invalidate() //refresh the drawing
      }
      // The one millisecond delay runs fitScreen after the current message, once the new data has
      // been applied, which resets any zoom left from earlier data. Handler() binds to the calling
      // thread's looper.
      Handler().postDelayed({view.chart_readings.fitScreen()}, 1)
    } else {
      view.chart_readings.clear()
    }
  }

  // All existing limit lines are removed first so lines from earlier states do not pile up; an
  // empty list leaves the axis with none.
  private fun updateLimitLines(limitLines: List<LimitLine>) {
    view.chart_readings.axisLeft.removeAllLimitLines()
    limitLines.forEach {
      view.chart_readings.axisLeft.addLimitLine(it)
    }
  }

  // The companion delegates ViewBinding to LayoutRunner.bind, which pairs the equipment_readings
  // layout with this constructor and with ReadingsViewModel::sink.
  companion object : ViewBinding<ReadingsViewModel> by LayoutRunner.bind(
      R.layout.equipment_readings,
      ::ReadingsLayout,
      ReadingsViewModel::sink)
}
