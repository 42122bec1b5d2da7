package zendesk.android.events

/**
 * An enum class denoting the source of an agent message.
 */
public enum class AgentMessageSource {
    /**
     * Message from the Agent Workspace
     */
    AGENT_WORKSPACE,

    /**
     * Message from the Agent Copilot
     */
    AGENT_COPILOT,
}
