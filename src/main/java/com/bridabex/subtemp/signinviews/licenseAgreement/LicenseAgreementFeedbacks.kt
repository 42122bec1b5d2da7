/*
 * Runs the sign-in license agreement check as a state machine. reduce gives the next step for each
 * state and event. Each feedback watches for one state, does its server or file work, and sends
 * the event that moves the flow on. The check passes on the stores it was started for, the
 * download adds the PDF file to those params, and the agree step stores the accepted version so
 * that a later check ends at once.
 */
package com.bridabex.subtemp.signinviews.licenseAgreement

import android.net.Uri
import com.bridabex.subtemp.SubWayApplication
import com.bridabex.subtemp.services.RestServiceClient
import com.bridabex.subtemp.services.SubwayServiceClient
import com.bridabex.subtemp.utilities.UserDefaultsHelper
import com.sysalor.flow.core.Feedback
import com.sysalor.flow.core.Step
import com.sysalor.flow.core.advance
import com.sysalor.flow.core.endFlowWith
import com.sysalor.flow.core.react
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject
import java.io.File

/**
 * The flow ends with true once the shown version is accepted (or was already), and with false when
 * the user cancels it or it can't be loaded: the caller then signs the user out.
 */
fun reduce(): (State, Event) -> Step<State, Boolean> = { state, event ->
    when (state) {
        is State.CheckingLicenseAgreement -> when (event) {
            // The stored version matches the server's, so nothing is shown and the flow ends as
            // accepted.
            Event.LicenseAgreementAlreadyApproved -> endFlowWith(true)
            is Event.LicenseAgreementNeedsApproval -> advance(State.LoadingLicenseAgreement(event.params))
            Event.FailedToLoadLicenseAgreement -> advance(State.FailedToLoadLicenseAgreement)
            else -> advance(state)
        }
        is State.LoadingLicenseAgreement -> when (event) {
            is Event.LicenseAgreementDownloaded ->
                advance(State.ShowingLicenseAgreement(state.params.copy(pdfFile = event.pdfFile)))
            // A failed download leads to the same error state as a failed check.
            Event.FailedToLoadLicenseAgreement -> advance(State.FailedToLoadLicenseAgreement)
            else -> advance(state)
        }
        State.FailedToLoadLicenseAgreement -> when (event) {
            // Dismissing the load error ends with false, the same outcome as cancelling.
            Event.DismissError -> endFlowWith(false)
            else -> advance(state)
        }
        is State.ShowingLicenseAgreement -> when (event) {
            Event.AgreeClicked -> advance(State.ShowingAgreementConfirmation(state.params))
            Event.CancelClicked -> advance(State.CancelingLicenseAgreement(state.params))
            else -> advance(state)
        }
        is State.CancelingLicenseAgreement -> when (event) {
            Event.CancelLicenseAgreementConfirmed -> endFlowWith(false)
            // The flow goes back to the agreement with the same params, so the downloaded PDF
            // shows again without a new download.
            Event.CancelLicenseAgreementDismissed -> advance(State.ShowingLicenseAgreement(state.params))
            else -> advance(state)
        }
        is State.Agreeing -> when (event) {
            Event.Agreed -> endFlowWith(true)
            Event.FailedToAgree -> advance(State.FailedToAgree(state.params))
            else -> advance(state)
        }
        is State.FailedToAgree -> when (event) {
            // After a failed accept the agreement is shown again, and the user can accept once
            // more.
            Event.DismissError -> advance(State.ShowingLicenseAgreement(state.params))
            else -> advance(state)
        }
        is State.ShowingAgreementConfirmation, State.Completed -> advance(state)
    }
}

/**
 * Asks the server for the current agreement; a version other than the approved one must be
 * accepted.
 */
fun checkLicenseAgreementFeedback(): Feedback<State, Event> = react(
    query = { state: State -> state as? State.CheckingLicenseAgreement },
    effects = { checking ->
        Observable.create<Event> { emitter ->
            val context = SubWayApplication.getAppContext()
            SubwayServiceClient.licenseAgreementClient(context).currentLicenseAgreement(context,
                object : RestServiceClient.CompletionHandler() {
                    override fun callback(data: Any?, error: Any?) {
                        // Every outcome of the reply becomes exactly one event. An error, a body
                        // that is not a string or not JSON, or a missing version or url key all
                        // throw, and the catch turns them into FailedToLoadLicenseAgreement.
                        val event = try {
                            if (error != null) throw IllegalStateException(error.toString())
                            val json = JSONObject(data as String)
                            val version = json.getString("version")
                            // For example, a stored version "3" and a server version "3" end the
                            // flow. A server version "4" goes on to download version 4 for the
                            // stores being checked.
                            if (version == UserDefaultsHelper.getInstance(context).approvedLicenseAgreementVersion()) {
                                Event.LicenseAgreementAlreadyApproved
                            } else {
                                Event.LicenseAgreementNeedsApproval(
                                    LicenseAgreementParams(version, json.getString("url"), checking.storeNumbers)
                                )
                            }
                        } catch (e: Exception) {
                            Event.FailedToLoadLicenseAgreement
                        }
                        // One event is emitted before the observable completes.
                        emitter.onNext(event)
                        emitter.onComplete()
                    }
                })
        }
    }
)

/**
 * Downloads the PDF of the agreement to show it.
 */
fun downloadLicenseFeedback(): Feedback<State, Event> = react(
    query = { state: State -> (state as? State.LoadingLicenseAgreement)?.params },
    effects = { params ->
        Observable.fromCallable<Event> {
            val context = SubWayApplication.getAppContext()
            // The file is named after the URL's last path segment, so a path ending in
            // /docs/terms.pdf saves as terms.pdf; a URL without one falls back to
            // licenseAgreement.pdf.
            val fileName = Uri.parse(params.url).lastPathSegment ?: "licenseAgreement.pdf"
            // downloadFile returns the saved path as its result, which is why the callable is
            // subscribed on the io scheduler.
            val path = SubwayServiceClient.licenseAgreementClient(context).downloadFile(context, params.url, fileName)
            // A null or empty path is treated as a failed load.
            if (path.isNullOrEmpty()) Event.FailedToLoadLicenseAgreement
            else Event.LicenseAgreementDownloaded(File(path))
        }.subscribeOn(Schedulers.io())
    }
)

/**
 * Tells the server the stores accepted the version, and keeps the version as approved once the
 * server confirms it.
 */
fun agreeLicenseAgreement(): Feedback<State, Event> = react(
    query = { state: State -> (state as? State.Agreeing)?.params },
    effects = { params ->
        Observable.create<Event> { emitter ->
            val context = SubWayApplication.getAppContext()
            SubwayServiceClient.licenseAgreementClient(context).userApprovedLicenseAgreementWithVersion(
                context, params.version, params.storeNumbers,
                object : RestServiceClient.CompletionHandler() {
                    override fun callback(data: Any?, error: Any?) {
                        // A server error leaves the stored version as it was, so the next check
                        // asks again.
                        if (error == null) {
                            // The version is stored before Agreed is sent, so by the time the flow
                            // ends a later check already finds it approved.
                            UserDefaultsHelper.getInstance(context).setApprovedLicenseAgreementVersion(context, params.version)
                            emitter.onNext(Event.Agreed)
                        } else {
                            emitter.onNext(Event.FailedToAgree)
                        }
                        emitter.onComplete()
                    }
                })
        }
    }
)
