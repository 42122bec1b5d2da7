/*
 * Exposes the fields of an Input as read-only screen properties, alongside a sink that receives
 * the screen's Events.
 */
package com.bridabex.subtemp.email

import com.sysalor.flow.core.Sink
import com.sysalor.flow.ui.views.Screen

data class SendEmailServerScreen(
        val input: Input,
        override val sink: Sink<Event>
) : Screen<Event> {
    val predefinedRecipients: List<String> = input.recipients
    val emailSubject: String = input.subject
    val emailMessage: String = input.message
    val screenTitle: String = input.title
    /**
     * Inverted, so this is true exactly when input.showUserFeedback is false.
     */
    val showUserFeedbackIsGone: Boolean = !input.showUserFeedback
    val isHtml: Boolean = input.isHtml
}
