package com.bridabex.subtemp.settings.notifications.model.requestbody

/** The code texted to a registered phone number, sent back to activate it. */
class VerifyPhoneBody(val activationCode: String)
