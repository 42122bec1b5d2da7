package zendesk.android.events

/**
 * An enum class denoting the role of a participant in a conversation.
 */
public enum class ZendeskRole {
    /** The user */
    USER,

    /**
     * The business side of the conversation.
     */
    BUSINESS,
}
