package com.bridabex.subtemp.settings.notifications.model

import java.io.Serializable

/**
 * A notification rule as the server keeps it: the kind of notification, the restaurants (store
 * numbers) it watches, how and to whom it is sent (e-mail addresses, or the ids of verified phone
 * numbers), the language of its texts and its parameter values.
 */
class NotificationRule(
    var id: String? = null,
    var type: String = "",
    var stores: ArrayList<String> = ArrayList(),
    var method: NotificationMethod = NotificationMethod.EMAIL,
    var emails: ArrayList<String> = ArrayList(),
    var phoneNumbers: ArrayList<String> = ArrayList(),
    var language: String = "en",
    var parameters: ArrayList<NotificationParameter> = ArrayList()
) : Serializable
