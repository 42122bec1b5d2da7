package com.sysalor.flow.ui.core.modals

/**
 * An alert with a title, a message and up to one button of each kind; what the user does with it
 * comes as an [Event]. The message and the callback may be given under any of the names the flows
 * use for them.
 */
class AlertModal(
    val buttons: Map<Button, String> = mapOf(),
    message: String? = null,
    val title: String? = null,
    onEvent: ((Event) -> Unit)? = null,
    body: String? = null,
    bodyText: String? = null,
    onButtonClick: ((Event) -> Unit)? = null,
    onButtonTapped: ((Event) -> Unit)? = null,
    onDismissRequest: ((Event) -> Unit)? = null,
    result: ((Event) -> Unit)? = null
) : Modal {

    val message: String = message ?: body ?: bodyText ?: ""

    val onEvent: (Event) -> Unit =
        onEvent ?: onButtonClick ?: onButtonTapped ?: onDismissRequest ?: result ?: {}

    enum class Button { POSITIVE, NEGATIVE }

    sealed class Event {
        data class ButtonClicked(val button: Button) : Event()

        /** The alert was closed without a button, by a back press. */
        object Canceled : Event()
    }
}
