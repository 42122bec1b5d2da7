/*
 * Drives the sensor-linking screen. A stream of view models sets the torch button and the camera
 * torch, while button clicks, back presses and scanned barcodes flow back as Events. Two feedbacks
 * are combined: one binds UI state and input, and the other runs a continuous barcode scan only
 * while the state is ScanningBarcode. Both react to activityRunning, so camera work stops whenever
 * the activity is not running and starts again when it resumes. The companion object ties this
 * runner to the link_sensor layout and to the view model's sink.
 */
package com.bridabex.subtemp.gotemp360.flows.mainflow.linksensorflow

import android.view.View
import android.widget.Button
import android.widget.ImageButton
import com.sysalor.flow.core.Bindings
import com.sysalor.flow.core.bind
import com.sysalor.flow.core.react
import com.sysalor.flow.ui.views.LayoutRunner
import com.sysalor.flow.ui.views.core.ViewBinding
import com.sysalor.flow.ui.views.core.backPresses
import com.google.zxing.ResultPoint
import com.jakewharton.rxbinding3.view.clicks
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import com.bridabex.subtemp.R
import com.bridabex.subtemp.gotemp360.activityRunning
import com.bridabex.subtemp.rxfeedback.toUnitWhenTrue
import io.reactivex.Observable
import io.reactivex.ObservableEmitter

class LinkSensorLayout(private val view: View) :
        LayoutRunner<LinkSensorViewModel, Event> {

    override fun feedbacks() = listOf(
            bindUI(),
            scanBarcodeFeedback()
    )

    private fun bindUI() = bind { screen: Observable<LinkSensorViewModel> ->
        Bindings(
                listOf(
                        screen
                                .map(LinkSensorViewModel::torchVisible)
                                .subscribe {
                                    // Button visibility follows torchVisible whether or not the
                                    // activity is running.
                                    view.findViewById<ImageButton>(R.id.torch_button).visibility = if (it) View.VISIBLE else View.GONE
                                },
                        activityRunning.switchMap {
                            if (it)
                                screen
                                        .map(LinkSensorViewModel::torchVisible)
                                        .doFinally {
                                            // This runs when the inner stream is disposed, either
                                            // by an activity change or by unbinding, so the torch
                                            // is not left on.
                                            view.findViewById<DecoratedBarcodeView>(R.id.decorated_barcode_view).barcodeView.setTorch(false)
                                        }
                            else Observable.just(false)
                        }.subscribe {
                            view.findViewById<DecoratedBarcodeView>(R.id.decorated_barcode_view).barcodeView.setTorch(it)
                        }
                ),
                listOf(
                        view.findViewById<ImageButton>(R.id.torch_button).clicks().map { Event.TorchClicked },
                        view.findViewById<Button>(R.id.cancel_button).clicks().map { Event.Cancel },
                        view.findViewById<Button>(R.id.enter_manually_button).clicks().map { Event.ManualModeRequested },
                        view.backPresses().map{Event.Cancel}
                )
        )
    }


    /**
     * The query comes from whether the state is ScanningBarcode, so scanning is started when the
     * state enters ScanningBarcode and torn down when it leaves.
     */
    private fun scanBarcodeFeedback() = react(
            { it: LinkSensorViewModel ->
                (it.state is State.ScanningBarcode).toUnitWhenTrue
            },
            {
                activityRunning.switchMap {
                    // A fresh scan starts each time the activity switches to running; while it is
                    // not running, no events are emitted.
                    if (it) Observable.create { emitter: ObservableEmitter<Event> ->
                        val callback = object : BarcodeCallback {
                            override fun barcodeResult(result: BarcodeResult) {
                                // Every decode result is emitted, so repeated reads of the same
                                // code produce repeated BarcodeReceived events.
                                emitter.onNext(
                                        Event.BarcodeReceived(
                                                result.toString()
                                        )
                                )

                            }

                            override fun possibleResultPoints(resultPoints: List<ResultPoint>) {
                                // Only full decode results are used.
                            }

                        }
                        view.findViewById<DecoratedBarcodeView>(R.id.decorated_barcode_view).decodeContinuous(callback)
                        view.findViewById<DecoratedBarcodeView>(R.id.decorated_barcode_view).resume()
                        // On disposal, when the state leaves ScanningBarcode or the activity
                        // stops, the camera is paused.
                        emitter.setCancellable {
                            view.findViewById<DecoratedBarcodeView>(R.id.decorated_barcode_view).pause()
                        }
                    } else Observable.empty()
                }
            }
    )


    /**
     * Registers this runner for LinkSensorViewModel, inflating link_sensor and building a
     * LinkSensorLayout from the inflated view.
     */
    companion object: ViewBinding<LinkSensorViewModel> by LayoutRunner.Binding(
            LinkSensorViewModel::class,
            R.layout.link_sensor,
            { view, _ ->
                LinkSensorLayout(view)
            },
            LinkSensorViewModel::sink
    )
}
