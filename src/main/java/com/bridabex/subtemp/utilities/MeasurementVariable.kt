package com.bridabex.subtemp.utilities

/**
 * The variable an action node measures. Besides the fixed kinds, a store's configuration defines
 * number variables (pH among them), each known by its key.
 */
sealed class MeasurementVariable {
    object NONE : MeasurementVariable()
    object TEMPERATURE : MeasurementVariable()
    object SANITIZER : MeasurementVariable()
    object EXPIRATION_DATE : MeasurementVariable()
    object BINARY : MeasurementVariable()
    object DURATION : MeasurementVariable()
    object TEXT_INPUT : MeasurementVariable()

    /**
     * A number variable of the store's configuration, such as key "8" for pH.
     */
    data class NUMBER(val key: String, val storeId: Int?) : MeasurementVariable()

    /**
     * The string that fromString reads back: the fixed kind's name, or the number variable's key.
     */
    final override fun toString(): String = when (this) {
        is NUMBER -> key
        else -> javaClass.simpleName
    }

    companion object {
        private val fixed by lazy { listOf(NONE, TEMPERATURE, SANITIZER, EXPIRATION_DATE, BINARY, DURATION, TEXT_INPUT) }

        /**
         * A fixed kind by name (ignoring case and underscores: "ExpirationDate" is
         * EXPIRATION_DATE); any other string is the key of a number variable of the store.
         */
        @JvmStatic
        fun fromString(value: String, storeId: Int?): MeasurementVariable {
            val wanted = value.replace("_", "")
            return fixed.firstOrNull { it.toString().replace("_", "").equals(wanted, ignoreCase = true) }
                ?: NUMBER(value, storeId)
        }
    }
}
