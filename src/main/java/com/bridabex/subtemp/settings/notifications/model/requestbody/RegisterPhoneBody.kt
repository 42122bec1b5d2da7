package com.bridabex.subtemp.settings.notifications.model.requestbody

/** A phone number to register for a store; the server answers with its id and texts it a code. */
class RegisterPhoneBody(
    val lineNumber: String,
    val countryPhoneCode: String,
    val countryCode: String,
    val ownerName: String?
)
