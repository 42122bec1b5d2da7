/*
 * Serializable path record read from and written to the snake_case keys path_id and zrl_version,
 * plus a nested Condition.
 */
package zendesk.android.internal.proactivemessaging.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class Path(
    @SerialName("path_id")
    val pathId: String,
    @SerialName("zrl_version")
    val zrlVersion: String,
    val condition: Condition
)
