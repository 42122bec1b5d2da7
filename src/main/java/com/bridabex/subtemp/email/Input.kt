package com.bridabex.subtemp.email

/**
 * What an e-mail through the server starts with (and, once edited on the screen, what is sent):
 * its recipients, subject and message, the screen's title, whether the user may write the
 * message, and whether the message is HTML.
 */
data class Input(
    val recipients: List<String> = listOf(),
    val subject: String = "",
    val message: String = "",
    val title: String = "",
    val showUserFeedback: Boolean = true,
    val isHtml: Boolean = false
)
