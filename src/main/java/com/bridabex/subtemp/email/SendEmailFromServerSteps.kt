/*
 * Drives the screen that sends an e-mail through the server, as states moved by events. stepper
 * decides the next state from the current one and the event, and every state carries the Input, so
 * going back to edit keeps what the user typed. While the state is SendingEmails,
 * sendEmailFromServerFeedback posts the Input to the server on the io scheduler. It turns the
 * reply into Sent, or into SendFailed carrying the statusMessage from the error body, or the
 * exception's message when the request itself fails. Those events then move the stepper on.
 */
package com.bridabex.subtemp.email

import android.util.Patterns
import com.google.gson.JsonParser
import com.sysalor.flow.core.Feedback
import com.sysalor.flow.core.Step
import com.sysalor.flow.core.StepperFactory
import com.sysalor.flow.core.advance
import com.sysalor.flow.core.endFlow
import com.sysalor.flow.core.react
import com.bridabex.subtemp.services.RestClientFactory
import com.bridabex.subtemp.services.common.SendEmailToServerHeaderProvider
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

/** SendEmailFromServerFlow's screen model: the e-mail screen over the flow's input. */
typealias SendEmailServerViewModel = SendEmailServerScreen

/**
 * Checks the whole address against Android's email pattern, so an address with surrounding spaces
 * is invalid.
 */
fun isValidEmail(email: String): Boolean = Patterns.EMAIL_ADDRESS.matcher(email).matches()

/**
 * Send goes on only with recipients, all valid; invalid ones are shown first and may be sent
 * anyway. A sent e-mail ends the flow, a failed one shows the server's message.
 */
fun stepper(): (State, Event) -> Step<State, Unit> = StepperFactory.create {
    state<State.EnteringEmails> {
        on<Event.Send> { event ->
            val invalid = event.input.recipients.filterNot { isValidEmail(it) }
            when {
                // The empty check must come first: an empty list has no invalid addresses and
                // would otherwise go straight to sending.
                event.input.recipients.isEmpty() -> advance(State.ShowingEmptyEmails(event.input))
                invalid.isNotEmpty() -> advance(State.ShowingInvalidEmails(event.input, invalid))
                else -> advance(State.SendingEmails(event.input))
            }
        }
        on<Event.Cancel> { endFlow() }
    }
    state<State.ShowingInvalidEmails> {
        // Sends the whole Input, invalid addresses included.
        on<Event.SendAnyway> { advance(State.SendingEmails(input)) }
        on<Event.EditInvalidEmails> { advance(State.EnteringEmails(input)) }
    }
    state<State.ShowingEmptyEmails> {
        // With no recipients the user can only go back and add some.
        on<Event.EditInvalidEmails> { advance(State.EnteringEmails(input)) }
    }
    // Entering this state starts the send in sendEmailFromServerFeedback; only its Sent or
    // SendFailed event leaves it.
    state<State.SendingEmails> {
        on<Event.Sent> { endFlow() }
        on<Event.SendFailed> { event -> advance(State.ShowingErrorSendingEmails(input, event.errorMessage)) }
    }
    // errorMessage may be null when the error body is missing or lacks a statusMessage string.
    state<State.ShowingErrorSendingEmails> {
        on<Event.EditInvalidEmails> { advance(State.EnteringEmails(input)) }
    }
}

/** While sending: hands the e-mail to the server with the store's token. */
fun sendEmailFromServerFeedback(): Feedback<State, Event> = react(
    query = { state: State -> (state as? State.SendingEmails)?.input },
    effects = { input: Input ->
        val headers = SendEmailToServerHeaderProvider().headers
            .filterValues { it != null }.mapValues { it.value!! }
        RestClientFactory.sendEmailService()
            .sendEmail(headers, SendEmailBody(input.recipients, input.subject, input.message, input.isHtml))
            .subscribeOn(Schedulers.io())
            .map { response ->
                if (response.isSuccessful) Event.Sent
                else Event.SendFailed(
                    response.errorBody()?.string()?.let { body ->
                        runCatching { JsonParser.parseString(body).asJsonObject.get("statusMessage").asString }.getOrNull()
                    }
                )
            }
            .onErrorReturn { Event.SendFailed(it.message) }
            .toObservable()
    }
)
