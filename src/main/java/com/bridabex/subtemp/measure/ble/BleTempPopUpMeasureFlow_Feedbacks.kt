/*
 * Builds the RxFeedback loops for a BLE pop-up measurement whose state is
 * BleTempPopUpMeasureState<T>, with T a Float pH value or a Temperature. The two bind functions
 * push an enable-read event to BleManager when invoked, then merge connection changes for that
 * reading type with collected readings into events that are observed on the state's scheduler.
 * They push a disable-read event on dispose only when asked to. Each get function maps a state to
 * an Optional query, and the matching react or customFeedback wrapper runs an effect that emits
 * events back into the loop while that query is Some. The live layout feedback places a
 * LiveMeasureView, turns its button taps into events and pushes each state field into its view
 * until cancelled. commonBleMeasureFeedbacks bundles the four feedbacks that do not depend on T
 * being pH or temperature.
 */
package com.bridabex.subtemp.measure.ble

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.bridabex.subtemp.R
import com.bridabex.subtemp.ble.BleEvent
import com.bridabex.subtemp.ble.BleManager
import com.bridabex.subtemp.ble.DeviceValues
import com.bridabex.subtemp.ble.PHReadings
import com.bridabex.subtemp.measure.LiveMeasureView
import com.bridabex.subtemp.realm.pojos.Temperature
import com.bridabex.subtemp.realm.pojos.extentions.requiresNextAction
import com.bridabex.subtemp.rxfeedback.collectData
import com.bridabex.subtemp.rxfeedback.getAnimation
import com.bridabex.subtemp.rxfeedback.getColor
import com.bridabex.subtemp.rxfeedback.mapDistinct
import com.bridabex.subtemp.utilities.EntityManager
import com.bridabex.subtemp.utilities.MeasurementVariable
import com.bridabex.subtemp.utilities.customFeedback
import com.bridabex.subtemp.utilities.isGone
import com.bridabex.subtemp.utilities.loadProductImage
import com.bridabex.subtemp.utilities.playingAnimation
import com.bridabex.subtemp.widget.CircularImageView

import io.reactivex.Observable

import java.util.concurrent.TimeUnit

import org.notests.rxfeedback.ObservableSchedulerContext
import org.notests.rxfeedback.Optional
import org.notests.rxfeedback.react

//helper binder that will start Ph reads and return the data as events.
internal fun bindBlePHInMeasure(turnOffLaserWhenDone: Boolean): (ObservableSchedulerContext<BleTempPopUpMeasureState<Float>>) -> Observable<BleTempPopUpMeasureEvent<Float>> =
    { state: ObservableSchedulerContext<BleTempPopUpMeasureState<Float>> ->
        BleManager.pushNewEvent(
            BleEvent.EnableOrDisableRead(
                PHReadings::class,
                true
            )
        )

        val bleStateChangedObservable = BleManager
            .getBleStateObservable()
            .map { bleState -> bleState.isConnected(PHReadings::class) }
            .distinctUntilChanged()
            .map { isBleConnected ->
                //maps the received boolean value into BleStateChanged event.
                BleTempPopUpMeasureEvent.BleStateChanged(isBleConnected)
            }

        /* polls the latest pH reading with the period from the store's settings,
         an empty observable is used if the store has no settings. */
        val readingsObservable = BleManager.getReadingsObservable<PHReadings>()
            .collectData()

        Observable.merge<BleTempPopUpMeasureEvent<Float>>(
            bleStateChangedObservable,
            readingsObservable.map { phReading: PHReadings ->
                //maps the received phReadings into a ReceivedBleReading Event.
                BleTempPopUpMeasureEvent.ReceivedBleReading(phReading.value)
            }
        )
            .observeOn(state.scheduler) // ensure that feedback's thread is same as state's thread.
            .doOnDispose {
                // The enable event above is pushed every time this binder runs, but the matching
                // disable is pushed only when this flag is true, so with false the pH reads stay
                // enabled after the flow ends.
                if (turnOffLaserWhenDone) {
                    // disables the pH reads once the feedback is disposed.
                    BleManager.pushNewEvent(
                        BleEvent.EnableOrDisableRead(
                            PHReadings::class,
                            false
                        )
                    )
                }
            }
    }

//helper binder that will start Temperature reads and return the data as events.
internal fun bindBleTempInMeasure(turnOffLaserWhenDone: Boolean): (ObservableSchedulerContext<BleTempPopUpMeasureState<Temperature>>) -> Observable<BleTempPopUpMeasureEvent<Temperature>> =
    { state: ObservableSchedulerContext<BleTempPopUpMeasureState<Temperature>> ->
        BleManager.pushNewEvent(
            BleEvent.EnableOrDisableRead(
                DeviceValues::class,
                true
            )
        )
        val bleStateChangedObservable = BleManager
            .getBleStateObservable()
            .map { bleState -> bleState.isConnected(DeviceValues::class) }
            .distinctUntilChanged()
            .map { isBleConnected ->
                //maps the received boolean value into BleStateChanged event.
                BleTempPopUpMeasureEvent.BleStateChanged(isBleConnected)
            }

        val readingsObservable = BleManager.getDeviceValuesObservable()
           .collectData()

        Observable.merge<BleTempPopUpMeasureEvent<Temperature>>(
            bleStateChangedObservable,
            readingsObservable.map { deviceValues: DeviceValues ->
                //maps the received deviceValues into a ReceivedBleReading Event.
                BleTempPopUpMeasureEvent.ReceivedBleReading(deviceValues.activeTemperature)
            }
        )
            .observeOn(state.scheduler) // ensure that feedback's thread is same as state's thread.
            .doOnDispose {
                // The same asymmetry as the pH binder holds here: with false, DeviceValues reads
                // stay enabled after disposal even though every invocation enabled them.
                if (turnOffLaserWhenDone) {
                    // disables the temperature reads once the feedback is disposed.
                    BleManager.pushNewEvent(
                        BleEvent.EnableOrDisableRead(
                            DeviceValues::class,
                            false
                        )
                    )
                }
            }
    }

//feedbacks shared by the BLE measurement flows.
internal fun <T : Comparable<T>> commonBleMeasureFeedbacks(
    activity: FragmentActivity,
    placeLiveLayout: (liveLayoutView: RelativeLayout) -> Unit,
    removeLiveLayout: (liveLayoutView: RelativeLayout) -> Unit
): List<(ObservableSchedulerContext<BleTempPopUpMeasureState<T>>) -> Observable<BleTempPopUpMeasureEvent<T>>> =
    listOf(
        showLiveMeasurementLayout(
            activity = activity,
            placeLiveLayout = placeLiveLayout,
            removeLiveLayout = removeLiveLayout
        ),
        waitThenDismissLiveMeasurementDialog(),
        showIsProbeInsertedConfirmationDialog(),
        saveMeasurementFeedback()

    )

//query for the saveMeasurement feedback.
internal fun <T : Comparable<T>> getSaveMeasurementQuery(state: BleTempPopUpMeasureState<T>): Optional<MeasurementSaveRequest> =
    when (val measureState = state.measureState) {
        is BleTempPopUpMeasureState.MeasureState.Saving ->
            Optional.Some(
                MeasurementSaveRequest(
                    measurement = state.measurementLogEntry,
                    measurementSession = state.measurementSession,
                    pltName = state.platenName,
                    itemName = state.chosenItemName,
                    actionValue = measureState.actionValue,
                    measurementMethod = measureState.method,
                    actionNode = state.actionNode,
                    actionToUpdate = state.actionToUpdate
                )
            )
        //default case.
        else -> Optional.None()
    }

//constant query, because this feedback should always be on.
internal fun <T : Comparable<T>> getShowLiveMeasurementDialog(state: BleTempPopUpMeasureState<T>): Optional<Boolean> =
    Optional.Some(true)

//the probe inserted confirmation is only asked while waiting for the trigger point.
internal fun <T : Comparable<T>> getShowProbeInsertedConfirmationDialog(state: BleTempPopUpMeasureState<T>): Optional<Long> =
    when (state.measureState) {
        is BleTempPopUpMeasureState.MeasureState.WaitingForTemperatureToReachTheTriggerPoint -> Optional.Some(
            5L
        )
        else -> Optional.None()
    }

//query for waiting until the temperature stabilizes.
internal fun <T : Comparable<T>> getWaitTempToStabilizeQuery(state: BleTempPopUpMeasureState<T>): Optional<MeasurementVariable> =
    when (state.measureState) {
        is BleTempPopUpMeasureState.MeasureState.WaitingForTempToStabilize ->
            Optional.Some(state.measurementVariable)
        else ->
            Optional.None()
    }

/**
 * Returns the delay in seconds for waitThenDismissLiveMeasurementDialog, so Some(1L) dismisses the
 * dialog one second after the state reaches ShowingMeasurementCompleted. None leaves the dialog
 * open for the take-action buttons. Example: an action with requiresNextAction() false gives
 * Some(1L) whatever the other flags are.
 */
internal fun <T : Comparable<T>> getWaitThenDismissLiveMeasurementDialog(state: BleTempPopUpMeasureState<T>): Optional<Long> {
    // The store settings are fetched before the state is checked, so every state evaluation reads
    // the current store, including states that end in None.
    val settings = EntityManager.currentStore().storeSettings
    // ShowingMeasurementCompleted is the only state that can yield Some. Every other state yields
    // None, which stops any pending dismiss timer.
    return when (val measureState = state.measureState) {
        is BleTempPopUpMeasureState.MeasureState.ShowingMeasurementCompleted -> {
            /* Dismiss the dialog if:
             *    -The action does not require a next action
             *    -or the flow does not navigate to corrective actions
             *    -or the action requires a next action and corrective actions cannot be taken later
             */
            if (!measureState.action.requiresNextAction() || !state.navigateToCorrectiveActions) Optional.Some(
                1L
            ) else if (measureState.action.requiresNextAction() && !settings.isCorrectiveActionsCanBeTakenLater)
                // This branch is reached only when the action requires a next action and
                // navigateToCorrectiveActions is true, so the store setting alone decides.
                // Example: isCorrectiveActionsCanBeTakenLater false gives Some(1L) and the dialog
                // dismisses. With the setting true the result is None and the dialog stays open.
                Optional.Some(
                    1L
                ) else Optional.None()
        }
        /*otherwise, return an empty query */
        else -> Optional.None()
    }

}

//applies the feedback to the monitor BlePhFeedback
internal fun monitorBlePHFeedback(): (ObservableSchedulerContext<BleTempPopUpMeasureState<Float>>) -> Observable<BleTempPopUpMeasureEvent<Float>> =
    react(
        query = { state: BleTempPopUpMeasureState<Float> -> getWaitTempToStabilizeQuery(state) },
        effects = { measurementVariable: MeasurementVariable ->
            Observable.just<BleTempPopUpMeasureEvent<Float>>(
                BleTempPopUpMeasureEvent.TempStabilized(measurementVariable)
            )
        }
    )

//applies the feedback to the MonitorBleTemp feedback: while waiting, the smoothed reading is saved once stable
internal fun monitorBleTempFeedback(): (ObservableSchedulerContext<BleTempPopUpMeasureState<Temperature>>) -> Observable<BleTempPopUpMeasureEvent<Temperature>> =
    react(query = BleTempWaitQueryProvider, effects = MonitorBleTempFeedback)


//applies the feedback for saving the measurement from the specified state.
fun <T : Comparable<T>> saveMeasurementFeedback(): (ObservableSchedulerContext<BleTempPopUpMeasureState<T>>) -> Observable<BleTempPopUpMeasureEvent<T>> =
    react(
        query = { state: BleTempPopUpMeasureState<T> -> getSaveMeasurementQuery(state) },
        effects = { request: MeasurementSaveRequest -> saveMeasurement<T>(request) }
    )
//applies the feedback
internal fun <T : Comparable<T>> showIsProbeInsertedConfirmationDialog(): (ObservableSchedulerContext<BleTempPopUpMeasureState<T>>) -> Observable<BleTempPopUpMeasureEvent<T>> =
    react(
        query = { state: BleTempPopUpMeasureState<T> -> getShowProbeInsertedConfirmationDialog(state) },
        effects = { duration: Long ->
            Observable.timer(duration, TimeUnit.SECONDS)
                .map<BleTempPopUpMeasureEvent<T>> { BleTempPopUpMeasureEvent.ShowIsProbeInsertedDialog }
        }
    )


//shows the live measurement layout and binds it to the state.
internal fun <T : Comparable<T>> showLiveMeasurementLayout(
    activity: FragmentActivity,
    placeLiveLayout: (liveLayoutView: RelativeLayout) -> Unit,
    removeLiveLayout: (liveLayoutView: RelativeLayout) -> Unit
): (ObservableSchedulerContext<BleTempPopUpMeasureState<T>>) -> Observable<BleTempPopUpMeasureEvent<T>> =
    customFeedback(
        query = { state: BleTempPopUpMeasureState<T> -> getShowLiveMeasurementDialog(state) }
    ) { _, state: ObservableSchedulerContext<BleTempPopUpMeasureState<T>> ->

        val stateObservable = state.source

        // The view is created and placed when the effect closure runs, before the returned
        // Observable is subscribed. It is removed only through the cancellable set below, so each
        // run of this closure must end in a dispose.
        val liveLayoutView = LiveMeasureView(activity)
        // The caller decides where the layout is attached. removeLiveLayout in the cancellable
        // below must undo whatever is done here.
        placeLiveLayout(liveLayoutView)

        // This Observable only emits the user events from the buttons and never completes on its
        // own. Teardown happens solely through the cancellable.
        Observable.create<BleTempPopUpMeasureEvent<T>> { emitter ->

            fun emitCancelMeasurement(_view: View) {
                // Each tap emits one event with no throttling, so repeated taps produce repeated
                // events for the reducer to handle.
                emitter.onNext(BleTempPopUpMeasureEvent.CancelMeasurement)
            }

            fun emitTakeActionLater(_view: View) {
                // Both take-action events come from buttons inside the take-action layout, which
                // is hidden unless layoutLiveMeasurementTakeActionVisible is true.
                emitter.onNext(BleTempPopUpMeasureEvent.TakeActionLater)
            }

            fun emitTakeActionNow(_view: View) {
                emitter.onNext(BleTempPopUpMeasureEvent.TakeActionNow)
            }

            fun emitConfirmProbeInserted(_view: View) {
                // The confirm and cancel probe buttons sit in the probe-inserted layout, whose
                // visibility follows layoutProbeInsertedConfirmationVisible.
                emitter.onNext(BleTempPopUpMeasureEvent.ConfirmedProbeInsertedDialog)
            }

            fun emitCancelProbeInserted(_view: View) {
                emitter.onNext(BleTempPopUpMeasureEvent.CanceledIsProbeInsertedDialog)
            }

            // The listeners are bound as function references. The unused _view parameter gives
            // each local function the View.OnClickListener shape.
            liveLayoutView.findViewById<Button>(R.id.btn_cancel_live_measurement).setOnClickListener(::emitCancelMeasurement)
            liveLayoutView.findViewById<Button>(R.id.btn_live_measurement_take_action_later).setOnClickListener(::emitTakeActionLater)
            liveLayoutView.findViewById<Button>(R.id.btn_live_measurement_take_action_now).setOnClickListener(::emitTakeActionNow)
            liveLayoutView.findViewById<Button>(R.id.btn_live_measurement_confirm_probe).setOnClickListener(::emitConfirmProbeInserted)
            liveLayoutView.findViewById<Button>(R.id.btn_live_measurement_cancel_probe).setOnClickListener(::emitCancelProbeInserted)

            // The state fields hold visibility flags, so each of these setters negates the flag
            // before writing isGone: true shows the view and false hides it.
            fun setGone(view: View, isTakeActionEnabled: Boolean) {
                view.isGone = !isTakeActionEnabled
            }

            fun setInRangeCheckGone(view: ImageView, isInRange: Boolean) {
                view.isGone = !isInRange
            }

            fun setCancelButtonGone(view: Button, areButtonsEnabled: Boolean) {
                view.isGone = !areButtonsEnabled
            }

            // A null item name sets the text to null, which a TextView shows as empty text.
            fun setProductNameText(view: TextView, itemName: String?) {
                view.text = itemName
            }

            fun setMeasurementValueText(view: TextView, formattedActionValue: String?) {
                view.text = formattedActionValue
            }

            fun setIdealTemperatureText(view: TextView, idealFormattedTemp: String?) {
                view.text = idealFormattedTemp
            }

            // The state holds an Int that is resolved through getColor before it is set as the
            // text color.
            fun setIdealTemperatureColor(view: TextView, colorFromState: Int) {
                view.setTextColor(getColor(colorFromState))
            }
            // Each state field gets its own subscription through mapDistinct, so a view is touched
            // only when its field changes. There is no observeOn here, so the view updates run on
            // whatever thread state.source emits on. The subscriptions are kept in this list so
            // that the cancellable can dispose them.
            val disposables = listOf(
                //take action layout
                stateObservable
                    .mapDistinct { it.layoutLiveMeasurementTakeActionVisible }
                    .subscribe {
                        // findViewById is looked up again on every emission rather than once, but
                        // it always resolves inside the same liveLayoutView.
                        setGone(
                            view = liveLayoutView.findViewById<RelativeLayout>(R.id.layout_live_measurement_take_action),
                            isTakeActionEnabled = it
                        )
                    },

                // check icon for the temperature being in the expected range.
                stateObservable
                    .mapDistinct { it.imgInRangeVisible }
                    .subscribe { setInRangeCheckGone(liveLayoutView.findViewById<ImageView>(R.id.img_in_range_check), it) },

                //cancel button visible.
                stateObservable
                    .mapDistinct { it.btnCancelVisible }
                    .subscribe { setCancelButtonGone(liveLayoutView.findViewById<Button>(R.id.btn_cancel_live_measurement), it) },

                //Product(item) name text.
                stateObservable
                    .mapDistinct { it.txtLiveMeasurementProductName }
                    .subscribe {
                        // The product name is written only when txtLiveMeasurementProductName
                        // differs from its previous value.
                        setProductNameText(
                            view = liveLayoutView.findViewById<TextView>(R.id.txt_live_measurement_product_name),
                            itemName = it
                        )
                    },

                //measurement value
                stateObservable
                    .mapDistinct { it.txtLiveMeasurementValue }
                    .subscribe {
                        // The value text and its color (further down) are separate streams, so a
                        // change to one does not rewrite the other.
                        setMeasurementValueText(
                            view = liveLayoutView.findViewById<TextView>(R.id.txt_live_measurement_value),
                            formattedActionValue = it
                        )
                    },

                //Ideal temperature
                stateObservable
                    .mapDistinct { it.txtLiveIdealTemperatureValue }
                    .subscribe {
                        // This stream and the color stream below both target
                        // txt_ideal_temperature, and each changes only its own property.
                        setIdealTemperatureText(
                            liveLayoutView.findViewById<TextView>(R.id.txt_ideal_temperature),
                            it
                        )
                    },

                //Ideal Temperature txt color.
                stateObservable
                    .mapDistinct { it.txtLiveIdealTemperatureColor }
                    .subscribe {
                        // The color updates independently of the ideal temperature text, so the
                        // text keeps its last color until txtLiveIdealTemperatureColor changes.
                        setIdealTemperatureColor(
                            liveLayoutView.findViewById<TextView>(R.id.txt_ideal_temperature),
                            it
                        )
                    },

                //status label text
                stateObservable
                    .mapDistinct { it.flowStatusText }
                    .subscribe { liveLayoutView.findViewById<TextView>(R.id.txt_live_measuring_label).text = it },

                //live measurement label animation
                stateObservable
                    .mapDistinct { it.flowStatusAnimation }
                    .subscribe {
                        // Whatever getAnimation returns for the new flowStatusAnimation value
                        // replaces the label's playing animation, and it is set only when that
                        // field changes.
                        liveLayoutView.findViewById<TextView>(R.id.txt_live_measuring_label)
                            .playingAnimation = getAnimation(it)
                    },

                //set status label gone
                stateObservable
                    .mapDistinct { it.flowStatusGone }
                    .subscribe { liveLayoutView.findViewById<TextView>(R.id.txt_live_measuring_label).isGone = it },

                //measurement value color
                stateObservable
                    .mapDistinct { it.liveMeasurementValueColor }
                    .subscribe {
                        // Uses the same getColor resolution as the ideal temperature color,
                        // applied to the live value text.
                        liveLayoutView.findViewById<TextView>(R.id.txt_live_measurement_value).setTextColor(
                            getColor(
                                it
                            )
                        )
                    },

                //product image
                stateObservable
                    .mapDistinct { it.txtLiveMeasurementProductImage }
                    .subscribe {
                        // loadProductImage receives the raw state value each time
                        // txtLiveMeasurementProductImage changes.
                        liveLayoutView.findViewById<CircularImageView>(R.id.img_live_measurement_product_image).loadProductImage(it)
                    },

                //is probe inserted confirmation layout.
                stateObservable
                    .mapDistinct { it.layoutProbeInsertedConfirmationVisible }
                    .subscribe { isConfirmProbeVisible ->
                        liveLayoutView.findViewById<RelativeLayout>(R.id.layout_live_measurement_confirm_probe_inserted)
                            .isGone = !isConfirmProbeVisible
                    }
            )

            // Runs when the feedback's subscription is disposed. It removes the layout first and
            // then disposes the state subscriptions, so no later state change reaches the views.
            emitter.setCancellable {
                //clean up logic.
                removeLiveLayout(liveLayoutView)
                // Once the emitter is disposed, button taps on a view that is still referenced
                // call onNext on a disposed emitter, and RxJava's create drops those events.
                disposables.forEach {
                    it.dispose()
                }

            }
        }
    }

//applies the feedback to the wait then dismiss dialog.
internal fun <T : Comparable<T>> waitThenDismissLiveMeasurementDialog(): (ObservableSchedulerContext<BleTempPopUpMeasureState<T>>) -> Observable<BleTempPopUpMeasureEvent<T>> =
    react(
        query = { state: BleTempPopUpMeasureState<T> -> getWaitThenDismissLiveMeasurementDialog(state) },
        effects = { delay: Long ->
            Observable.timer(delay, TimeUnit.SECONDS)
                .map<BleTempPopUpMeasureEvent<T>> { BleTempPopUpMeasureEvent.DismissLiveMeasurementDialog }
        }
    )
