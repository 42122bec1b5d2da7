package zendesk.conversationkit.android.model

import kotlinx.serialization.Serializable

/**
 * Represents the payment state of an action.
 */
@Serializable
public enum class MessageActionBuyState {
    /**
     * Action has been offered, and payment has not been received.
     */
    OFFERED,

    /**
     * Action has been paid.
     */
    PAID
}
