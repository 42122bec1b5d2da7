package com.bridabex.subtemp.rxfeedback

import androidx.annotation.StringRes

/**
 * A button of an alert or bottom sheet, and the event it sends.
 */
data class AlertAction<Event>(val title: String, val event: Event) {
    constructor(@StringRes title: Int, event: Event) : this(getString(title), event)
}

/**
 * An alert asked for by a state: a title, a message, an optional main button and an optional
 * cancel button, and the event sent when it is dismissed without a button. Alerts with the same id
 * are the same alert, so a state that keeps asking for it keeps the one on screen. The id, message,
 * buttons and dismiss event may be given under any of the names the screens use for them.
 */
class Alert<Event>(
    id: String? = null,
    val title: String,
    message: String? = null,
    primaryAction: AlertAction<Event>? = null,
    submit: AlertAction<Event>? = null,
    val cancel: AlertAction<Event>? = null,
    onDismiss: Event? = null,
    onCancel: Event? = null,
    key: String? = null,
    body: String? = null,
    onAlertAction: Event? = null
) {
    val id: String = id ?: key ?: title
    val message: String = message ?: body ?: ""
    val primaryAction: AlertAction<Event>? = primaryAction ?: submit
    val dismissEvent: Event? = onDismiss ?: onCancel ?: onAlertAction

    override fun equals(other: Any?): Boolean = other is Alert<*> && other.id == id

    override fun hashCode(): Int = id.hashCode()
}

/**
 * A bottom sheet of choices asked for by a state; [cancelEvent] is sent when it is dismissed
 * without a choice. Sheets with the same id are the same sheet.
 */
class BottomSheetAlert<Event>(
    val id: String,
    val title: String,
    val cancelEvent: Event,
    val actions: List<AlertAction<Event>>
) {
    override fun equals(other: Any?): Boolean = other is BottomSheetAlert<*> && other.id == id

    override fun hashCode(): Int = id.hashCode()
}
