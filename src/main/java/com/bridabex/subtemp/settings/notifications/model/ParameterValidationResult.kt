package com.bridabex.subtemp.settings.notifications.model

/** Whether a value fits a notification parameter; a failure says why. */
sealed class ParameterValidationResult {
    object Success : ParameterValidationResult()
    class Failure(val message: String) : ParameterValidationResult()
}
