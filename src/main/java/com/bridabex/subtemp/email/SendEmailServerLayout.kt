/*
 * Binds the e-mail screen's views to the flow. When the screen's input changes, the title,
 * recipients, subject and message fields are refilled from it. Send, Cancel and back presses
 * become events on the screen's sink. Send reads the fields at the moment of the click, so what
 * the user typed travels inside Event.Send rather than through the screen.
 */
package com.bridabex.subtemp.email

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.jakewharton.rxbinding3.view.clicks
import com.sysalor.flow.core.Bindings
import com.sysalor.flow.core.Feedback
import com.sysalor.flow.core.bind
import com.sysalor.flow.ui.views.LayoutRunner
import com.sysalor.flow.ui.views.core.ViewBinding
import com.sysalor.flow.ui.views.core.backPresses
import com.bridabex.subtemp.R
import io.reactivex.functions.BiFunction

/** The e-mail screen: recipients (separated by commas), subject, message, Send and Cancel. */
class SendEmailServerRunner(private val view: View) : LayoutRunner<SendEmailServerScreen, Event> {
    private val title = view.findViewById<TextView>(R.id.txt_email_title)
    private val recipients = view.findViewById<EditText>(R.id.edt_email_recipients)
    private val subject = view.findViewById<EditText>(R.id.edt_email_subject)
    private val message = view.findViewById<EditText>(R.id.edt_email_message)

    private fun entered(screen: SendEmailServerScreen) = screen.input.copy(
        recipients = recipients.text.split(',', ';', ' ', '\n').map { it.trim() }.filter { it.isNotEmpty() },
        subject = subject.text.toString(),
        message = message.text.toString()
    )

    /**
     * The fields are rewritten only when the input differs from the last one. A re-rendering with
     * the same input therefore leaves the user's typing alone.
     */
    override fun feedbacks(): List<Feedback<SendEmailServerScreen, Event>> = listOf(bind { screens ->
        val shown = screens.distinctUntilChanged { a, b -> a.input == b.input }
        Bindings(
            subscriptions = listOf(shown.subscribe { screen ->
                title.text = screen.screenTitle
                // Recipients are joined with ", ", which entered() splits back into the same list.
                recipients.setText(screen.predefinedRecipients.joinToString(", "))
                subject.setText(screen.emailSubject)
                message.setText(screen.emailMessage)
                // The message field can be hidden, but Send still takes whatever text the field
                // holds.
                message.visibility = if (screen.showUserFeedbackIsGone) View.GONE else View.VISIBLE
            }),
            events = listOf(
                view.findViewById<Button>(R.id.btn_send_email).clicks()
                    .withLatestFrom(screens, BiFunction<Unit, SendEmailServerScreen, Event> { _, screen -> Event.Send(entered(screen)) }),
                view.findViewById<Button>(R.id.btn_cancel_email).clicks().map { Event.Cancel },
                view.backPresses().map { Event.Cancel }
            )
        )
    })
}

/**
 * Ties the send_email_server layout to this runner, with events going to the screen's sink.
 */
val SendEmailServerLayout: ViewBinding<SendEmailServerScreen> =
    LayoutRunner.bind(R.layout.send_email_server, ::SendEmailServerRunner) { screen: SendEmailServerScreen -> screen.sink }
