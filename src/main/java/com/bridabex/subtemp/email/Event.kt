package com.bridabex.subtemp.email

sealed class Event {
    /** Send tapped, with the screen's recipients, subject and message. */
    data class Send(val input: Input) : Event()
    object Cancel : Event()
    /** Back from a prompt (invalid or no addresses, a failed send) to the addresses. */
    object EditInvalidEmails : Event()
    object SendAnyway : Event()
    object Sent : Event()
    data class SendFailed(val errorMessage: String?) : Event()
}
