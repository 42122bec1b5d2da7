package com.bridabex.subtemp.settings.notifications.model

import com.google.gson.annotations.SerializedName
import com.bridabex.subtemp.R
import com.bridabex.subtemp.rxfeedback.getString
import java.io.Serializable

/**
 * A setting of a notification rule: a switch ("true"/"false"), a temperature distance in Celsius
 * or a duration in whole minutes, kept as text as the server keeps it. A view type the app doesn't
 * know is read as null.
 */
class NotificationParameter(
    val key: String = "",
    val description: String = "",
    var value: String? = null,
    val viewType: NotificationParameterViewType? = null,
    val minValue: Float? = null,
    val maxValue: Float? = null
) : Serializable {

    enum class NotificationParameterViewType {
        @SerializedName("switch")
        SWITCH,

        @SerializedName("temperature")
        TEMPERATURE_INPUT,

        @SerializedName("duration")
        DURATION_INPUT,

        UNKNOWN;

        companion object {
            fun indexOf(viewType: NotificationParameterViewType): Int = values().indexOf(viewType)

            fun fromIndex(index: Int): NotificationParameterViewType = values()[index]
        }
    }

    fun validate(value: String?): ParameterValidationResult {
        val valid = when (viewType) {
            NotificationParameterViewType.SWITCH -> value == "true" || value == "false"
            NotificationParameterViewType.TEMPERATURE_INPUT -> value?.toFloatOrNull()?.let { inRange(it) } ?: false
            NotificationParameterViewType.DURATION_INPUT -> value?.toIntOrNull()?.let { inRange(it.toFloat()) } ?: false
            NotificationParameterViewType.UNKNOWN, null -> true
        }
        return if (valid) ParameterValidationResult.Success
        else ParameterValidationResult.Failure(getString(R.string.value_not_valid_for_s, description))
    }

    private fun inRange(number: Float): Boolean =
        (minValue == null || number >= minValue) && (maxValue == null || number <= maxValue)

    fun copy(): NotificationParameter = NotificationParameter(key, description, value, viewType, minValue, maxValue)
}
