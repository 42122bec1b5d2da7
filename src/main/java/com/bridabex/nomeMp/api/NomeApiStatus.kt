package com.bridabex.nomeMp.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The status string of a Nome reply.
 */
@Serializable
enum class NomeApiStatus {
    @SerialName("success")
    Success,

    @SerialName("failure")
    Failure,
}
