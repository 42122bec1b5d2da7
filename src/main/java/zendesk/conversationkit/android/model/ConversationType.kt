package zendesk.conversationkit.android.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 *  Represents conversation types.
 */
@Serializable
internal enum class ConversationType {
    /**
     * Personal conversation.
     */
    @SerialName("personal")
    PERSONAL,

    /**
     * SDK group conversation.
     */
    @SerialName("sdkGroup")
    GROUP,
}
