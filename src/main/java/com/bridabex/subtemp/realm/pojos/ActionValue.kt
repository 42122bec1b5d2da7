package com.bridabex.subtemp.realm.pojos

import com.bridabex.subtemp.utilities.MeasurementVariable
import java.util.Date

/**
 * The value an action records, by the kind of variable its node measures.
 */
sealed class ActionValue {
    data class TEMPERATURE(val temperature: Temperature) : ActionValue()
    data class SANITIZER(val ppm: Float) : ActionValue()
    data class EXPIRATION(val date: Date) : ActionValue()
    data class BINARY(val bool: Boolean) : ActionValue()
    data class NUMBER(val number: Float, val numberVariable: MeasurementVariable.NUMBER) : ActionValue()
}
