/*
 * Carries one proactive-message event's string fields and its nested campaign as a
 * kotlinx.serialization data class.
 */
package zendesk.android.internal.frontendevents.analyticsevents.model

import kotlinx.serialization.Serializable

/**
 * The generated serializer needs ProactiveCampaign to be serializable too.
 */
@Serializable
data class ProactiveMessageAnalyticsEvent(
    val buid: String,
    val channel: String,
    val version: String,
    val timestamp: String,
    val suid: String,
    val idempotencyToken: String,
    val proactiveCampaign: ProactiveCampaign
)
