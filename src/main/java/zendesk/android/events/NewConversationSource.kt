package zendesk.android.events

/**
 * An enum class denoting which entry point triggered a new conversation to be started.
 */
public enum class NewConversationSource {
    /** Entry point from the Conversation List */
    CONVERSATION_LIST,
}
