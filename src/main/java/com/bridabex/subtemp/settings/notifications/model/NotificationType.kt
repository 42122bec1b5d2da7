package com.bridabex.subtemp.settings.notifications.model

import java.io.Serializable

/**
 * A kind of notification a rule can be set up for, as the configuration sheet
 * ZY_ztNotificationTypes lists it: its key, its name, the app it belongs to and the parameters
 * (thresholds, switches) a rule of this kind carries, with their default values.
 */
class NotificationType(
    val key: String = "",
    val name: String = "",
    val app: String = "",
    val parameters: ArrayList<NotificationParameter> = ArrayList()
) : Serializable
