/*
 * The states of the server e-mail flow: entering, an invalid or empty-recipients warning, sending,
 * and a send error with its message if there is one.
 */
package com.bridabex.subtemp.email

/** Every state keeps the e-mail as last entered. */
sealed class State {
    abstract val input: Input

    data class EnteringEmails(override val input: Input) : State()
    data class ShowingInvalidEmails(override val input: Input, val invalidEmails: List<String>) : State()
    data class ShowingEmptyEmails(override val input: Input) : State()
    data class SendingEmails(override val input: Input) : State()
    data class ShowingErrorSendingEmails(override val input: Input, val errorMessage: String?) : State()
}
