package com.bridabex.subtemp.realm.pojos

/**
 * The condition under which an action branch is followed, named by the branch's type.
 */
enum class ConditionType(val value: String) {
    Always("Always"),
    BetweenMinMax("BetweenMinMax"),
    Binary("Binary"),
    Expired("Expired"),
    TimeLimitExceeded("TimeLimitExceeded"),
    None("None");

    companion object {
        /**
         * An unknown or missing branch type gives None.
         */
        @JvmStatic
        fun fromString(value: String?): ConditionType =
            values().firstOrNull { it.value.equals(value, ignoreCase = true) } ?: None
    }
}
