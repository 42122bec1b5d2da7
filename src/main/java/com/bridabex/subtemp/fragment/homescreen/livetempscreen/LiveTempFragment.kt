/*
 * Shows live temperature readings through an RxFeedback loop whose state is LiveTempState and
 * whose reducer is LiveTempState.reduce. Three feedbacks feed that loop: view bindings, a
 * create-day-log alert and a BLE stream. onResume builds the loop and subscribes to its routes
 * merged with direct button clicks, turning each route into a host navigation call or a
 * BleScanActivity launch. onPause disposes every subscription, so each resume starts a fresh loop.
 * The action bar, and with it bluetoothButton, is set up in onViewCreated, before onResume reads
 * that button.
 */
package com.bridabex.subtemp.fragment.homescreen.livetempscreen

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.jakewharton.rxbinding2.view.clicks
import com.bridabex.subtemp.R
import com.bridabex.subtemp.ble.BleEvent
import com.bridabex.subtemp.ble.BleManager
import com.bridabex.subtemp.ble.BleScanActivity
import com.bridabex.subtemp.main.BaseFragment
import com.bridabex.subtemp.main.MainActivity
import com.bridabex.subtemp.utilities.animateFadeInOut
import com.bridabex.subtemp.utilities.collectNotNull
import com.bridabex.subtemp.utilities.setGone
import com.bridabex.subtemp.utilities.watchClicks

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

import java.util.ArrayList

import org.notests.rxfeedback.Bindings
import org.notests.rxfeedback.bindSafe
import org.notests.rxfeedback.reactSafe
import org.notests.rxfeedback.system
import org.notests.sharedsequence.Driver
import org.notests.sharedsequence.Signal
import org.notests.sharedsequence.asDriver
import org.notests.sharedsequence.asSignal
import org.notests.sharedsequence.distinctUntilChanged
import org.notests.sharedsequence.drive
import org.notests.sharedsequence.empty
import org.notests.sharedsequence.map

class LiveTempFragment : BaseFragment() {
  /**
   * Assigned in setActionBarIcons from the action bar's left image button, so it stays null until
   * initActionBar has run.
   */
  private var bluetoothButton: View? = null
  private var navigator: LiveTempFragmentInteractionListener? = null
  /**
   * Holds the system subscription and the route subscription made on each resume; onPause disposes
   * and clears them all.
   */
  private val disposables: MutableList<Disposable> = ArrayList()

  /**
   * Each state property drives one view. The boolean properties pass through distinctUntilChanged,
   * so fades and visibility changes run only when a flag flips, while the text labels are
   * rewritten on every emission.
   */
  private val bindUI: (Driver<LiveTempState>) -> Signal<LiveTempEvent> = bindSafe { state: Driver<LiveTempState> ->
    val temperatureText = this.view!!.findViewById<TextView>(R.id.temperature_text)
    val infraText = this.view!!.findViewById<TextView>(R.id.is_infra_text_home)

    val subscriptions = listOf(
        state.map { it.liveTemperatureLabel }.drive {
          temperatureText.text = it
        },
        state.map { it.measurementModeLabel }.drive {
          infraText.text = it
        },
        state.map { it.isMeasuringSurfaceTemp }.distinctUntilChanged().drive {
          // The camera-measurement label is visible only while a surface temperature is being
          // measured.
          this.view!!.findViewById<TextView>(R.id.txt_camera_taking_measurement).setGone(!it)
        },
        state.map { it.showBluetoothIcon }.distinctUntilChanged().drive {
          bluetoothButton?.animateFadeInOut(it)
        },
        state.map { it.showDeviceConnectionStatusLabel }.distinctUntilChanged().drive {
          this.view!!.findViewById<TextView>(R.id.no_device_connected_text).text =
              getString(R.string.no_device_connected)
          this.view!!.findViewById<TextView>(R.id.no_device_connected_text)?.setGone(!it)
          this.view!!.findViewById<TextView>(R.id.no_device_connected_text)?.animateFadeInOut(it)
        }
    )

    val layoutUpdateTempLog = this.view!!.findViewById<RelativeLayout>(R.id.layout_update_templog)
    // The only UI event source: a tap on the update-templog layout is fed back to the reducer as
    // UpdateTempLogClicked.
    val clicks = listOf(layoutUpdateTempLog.watchClicks { _: Unit -> LiveTempEvent.UpdateTempLogClicked })

    return@bindSafe Bindings.safe(subscriptions, clicks)
  }

  /**
   * The effect runs while the query state.startBluetooth yields Unit, and its subscription is
   * disposed when the query stops yielding a value.
   */
  private val bindBle: (Driver<LiveTempState>) -> Signal<LiveTempEvent> = reactSafe(
      { state: LiveTempState -> state.startBluetooth },
      { _: Unit ->

        BleManager.pushNewEvent(BleEvent.EnableOrDisableRead(true))

        // Connection events are emitted only on change, and collectNotNull drops null device
        // values before they become reading events.
        Observable.merge(
            BleManager.connectedObservable().distinctUntilChanged().map { LiveTempEvent.BleStateChanged(connected = it) as LiveTempEvent },
            BleManager.deviceValuesObservable.collectNotNull().map { LiveTempEvent.ReceivedBleReading(it) as LiveTempEvent }
        ).doOnDispose {
          BleManager.pushNewEvent(BleEvent.EnableOrDisableRead(false))
        }.asSignal(Signal.empty())
      }
  )

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    return inflater.inflate(R.layout.fragment_home1, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // The action bar and its icons are set up only when parentView is a LinearLayout.
    if (this.view!!.findViewById<LinearLayout>(R.id.parentView) is LinearLayout) {
      activity?.also { activity ->
        this.initActionBar(activity.applicationContext, this.view!!.findViewById(R.id.parentView))
      }
    }
  }

  override fun onAttach(context: Context) {
    super.onAttach(context)
    if (context is LiveTempFragmentInteractionListener) {
      navigator = context
    } else {
      // Attaching to a host that does not implement the listener fails immediately instead of
      // later, on the first navigation.
      throw RuntimeException("${context!!} must implement LiveTempFragmentInteractionListener")
    }
  }

  override fun onDetach() {
    super.onDetach()
    navigator = null
  }

  override fun onResume() {
    super.onResume()
    // Null routes are skipped and repeated identical routes suppressed, so one route in state
    // navigates once rather than on every state emission.
    bindRoutes(buildSystem().collectNotNull { it.route }.distinctUntilChanged())
  }

  override fun onPause() {
    super.onPause()
    disposables.forEach {
      it.dispose()
    }
    disposables.clear()
  }

  private fun buildSystem(): Driver<LiveTempState> {
    val system = Driver.system(
        LiveTempState(),
        LiveTempState.Companion::reduce,
        listOf(
            bindUI,
            activity!!.alertFeedback { state -> state.showCreateDayLogDialog },
            bindBle
        ))
    // Subscribing here keeps the loop running on its own; the same driver is also handed to
    // bindRoutes.
    disposables.add(system.drive())
    return system
  }

  private fun bindRoutes(routes: Driver<LiveTempRoute>) {
    // Merges routes from state with clicks on the start-new and review layouts and on
    // bluetoothButton, so both paths share one navigation switch.
    val routeObservables = Observable.merge<LiveTempRoute>(
        routes.asObservable(),
        this.view!!.findViewById<RelativeLayout>(R.id.layout_start_new_templog).clicks().map { LiveTempRoute.CreateAndSwitchTempLog },
        this.view!!.findViewById<RelativeLayout>(R.id.layout_review_templog).clicks().map { LiveTempRoute.ReviewTempLog },
        bluetoothButton?.clicks()?.map { LiveTempRoute.GoToBle }
    )

    disposables.add(
        routeObservables.asDriver(Driver.empty()).drive { route ->
          when (route) {
            is LiveTempRoute.CreateAndSwitchTempLog -> navigator?.onHomeListInteraction(navigateToItemNumber = 2)
            is LiveTempRoute.ReviewTempLog -> navigator?.onHomeListInteraction(navigateToItemNumber = 3)
            is LiveTempRoute.GoToBle -> startActivity(Intent(activity, BleScanActivity::class.java))
          }
        }
    )
  }

  override fun initActionBar(context: Context?, layout: LinearLayout?) {
    super.initActionBar(context, layout)
    setActionBarIcons()
  }

  private fun setActionBarIcons() {
    actionBar.showMenuButton(View.OnClickListener {
      // Taps are ignored when the fragment has no valid context, before the activity is cast to
      // MainActivity.
      if (!isContextValid) {
        return@OnClickListener
      }

      (activity as MainActivity).toggle()
    })

    actionBar.setLeftImageButton(
        R.drawable.toggle_edit_bluetooth,
        View.OnClickListener {
          LiveTempRoute.GoToBle
        }
    )

    // Stored so that bindRoutes can map this button's clicks to LiveTempRoute.GoToBle.
    bluetoothButton = actionBar.leftImageButton

    updateBadgeCount()
  }

  companion object {

    fun homeInstance(): LiveTempFragment {
      return LiveTempFragment()
    }
  }

  /**
   * Required interface for a hosting activity.
   */
  interface LiveTempFragmentInteractionListener {
    /**
     * Called with the item number chosen in bindRoutes for the start-new and review routes.
     */
    fun onHomeListInteraction(navigateToItemNumber: Int)
  }

}
