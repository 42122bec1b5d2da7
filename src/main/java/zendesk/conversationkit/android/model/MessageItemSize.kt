package zendesk.conversationkit.android.model

import kotlinx.serialization.Serializable

/**
 * Represents variations of a message item's size.
 */
@Serializable
public enum class MessageItemSize {
    /**
     * Message item will be presented as compact.
     */
    COMPACT,

    /**
     * Message item will be presented as large.
     */
    LARGE
}
