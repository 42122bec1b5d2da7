/*
 * Serializable record pairing an integration's string id with its IntegrationType.
 */
package zendesk.android.internal.proactivemessaging.model

import kotlinx.serialization.Serializable

@Serializable
internal data class Integration(val id: String, val type: IntegrationType)
