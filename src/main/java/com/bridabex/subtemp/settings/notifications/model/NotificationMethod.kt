package com.bridabex.subtemp.settings.notifications.model

import com.google.gson.annotations.SerializedName

/** How a rule's notifications reach their recipients. */
enum class NotificationMethod {
    @SerializedName("email")
    EMAIL,

    @SerializedName("sms")
    SMS
}
