package com.bridabex.subtemp.rxfeedback

import com.sysalor.flow.ui.core.modals.Modal

/**
 * An alert that asks for a line of text; OK gives [Event.Done] with the text, cancel or back
 * [Event.Canceled].
 */
class TextInputAlertModal(
    val message: String,
    val onEvent: (Event) -> Unit
) : Modal {
    sealed class Event {
        data class Done(val text: String) : Event()
        object Canceled : Event()
    }
}
