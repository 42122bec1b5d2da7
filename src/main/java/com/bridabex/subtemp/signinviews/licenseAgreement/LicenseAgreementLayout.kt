/*
 * Runs the license agreement screen. The action bar's Cancel and Accept buttons push CancelClicked
 * and AgreeClicked into a subject, and back presses are mapped to CancelClicked. The single
 * feedback loop returns these as the screen's events, while each new non-null file in the screen
 * state is loaded into the PDF view. The companion object ties this runner to
 * LicenseAgreementScreen and its layout, with LicenseAgreementScreen::sink as the target of the
 * events.
 */
package com.bridabex.subtemp.signinviews.licenseAgreement

import android.view.View

import com.sysalor.flow.core.Bindings
import com.sysalor.flow.core.ObservableSchedulerContext
import com.sysalor.flow.core.bind
import com.sysalor.flow.ui.views.LayoutRunner
import com.sysalor.flow.ui.views.core.ViewBinding
import com.sysalor.flow.ui.views.core.backPresses
import com.github.barteksc.pdfviewer.PDFView
import com.bridabex.subtemp.R
import com.bridabex.subtemp.rxfeedback.getString
import com.bridabex.subtemp.rxfeedback.mapNotNull
import com.bridabex.subtemp.widget.ActionBar

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class LicenseAgreementLayout(val view: View) : LayoutRunner<LicenseAgreementScreen, Event> {
    /**
     * A PublishSubject passes on only events emitted after subscription, so taps made before the
     * bindings subscribe are lost.
     */
    private val publishSubject: PublishSubject<Event> = PublishSubject.create()

    init {
        view.findViewById<ActionBar>(R.id.actionBar)
            .setLeftButton(getString(R.string.cancel)) {
                publishSubject.onNext(Event.CancelClicked)
            }

        view.findViewById<ActionBar>(R.id.actionBar)
            .setRightButton(getString(R.string.accept)) {
                publishSubject.onNext(Event.AgreeClicked)
            }
    }

    /**
     * The first list holds subscriptions that update the UI from state, and the second holds the
     * sources of Event.
     */
    private fun bindUI(): (ObservableSchedulerContext<LicenseAgreementScreen>) -> Observable<Event> {
        return bind { screen ->
            Bindings(
                listOf(
                    screen.mapNotNull { it.file }
                        .distinctUntilChanged(filePathEqualsUDF)
                        .subscribe {
                            // Because of the path-based distinctUntilChanged above, the PDF
                            // reloads only when the file's absolute path changes, not on every
                            // state emission.
                            view.findViewById<PDFView>(R.id.pdfView)
                                .fromFile(it)
                                .load()
                        }
                ),
                listOf(
                    publishSubject,
                    view.backPresses().map(CancelClickedMapper)
                )
            )
        }
    }

    override fun feedbacks(): List<(ObservableSchedulerContext<LicenseAgreementScreen>) -> Observable<Event>> {
        return listOf(bindUI())
    }

    companion object : ViewBinding<LicenseAgreementScreen> by LayoutRunner.Binding(
        LicenseAgreementScreen::class,
        R.layout.lisence_agreement_activity,
        { view, _ -> LicenseAgreementLayout(view) },
        LicenseAgreementScreen::sink
    )
}
