package com.bridabex.subtemp.settings.notifications.model

import java.io.Serializable

/** A phone number registered for a store's SMS notifications; only activated ones receive them. */
class PhoneNumber(
    var id: String = "",
    var lineNumber: String = "",
    var countryPhoneCode: String = "",
    var countryCode: String = "",
    var ownerName: String? = null,
    var activated: Boolean = false
) : Serializable {
    val displayNumber: String
        get() = "+$countryPhoneCode $lineNumber"
}
