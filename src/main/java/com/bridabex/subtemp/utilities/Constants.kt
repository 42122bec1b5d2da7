package com.bridabex.subtemp.utilities

/**
 * Values stored as strings in measurements and programs. Each is stored as its name and read back
 * with fromString.
 */
class Constants {

    /**
     * How a measurement was taken.
     */
    enum class MeasurementMethod {
        MANUAL, PROBE, INFRARED, CAMERA;

        companion object {
            /**
             * The method with that name, ignoring case; MANUAL when the string is null or unknown.
             */
            @JvmStatic
            fun fromString(value: String?): MeasurementMethod =
                values().firstOrNull { it.name.equals(value, ignoreCase = true) } ?: MANUAL
        }
    }

    /**
     * Whether the product of a measurement was recognized from the camera image.
     */
    enum class MeasurementAutoRecognized {
        DISABLED, RECOGNIZED, NOT_RECOGNIZED;

        companion object {
            /**
             * The value with that name, ignoring case; DISABLED when the string is null or unknown.
             */
            @JvmStatic
            fun fromString(value: String?): MeasurementAutoRecognized =
                values().firstOrNull { it.name.equals(value, ignoreCase = true) } ?: DISABLED
        }
    }

    /**
     * What a program measures. The configuration names them in words ("Temperature",
     * "ExpirationDate", "None").
     */
    enum class MeasurementVariable {
        NONE, TEMPERATURE, SANITIZER, EXPIRATION_DATE, BINARY, DURATION, TEXT_INPUT;

        companion object {
            /**
             * Matches the name ignoring case and underscores, so "ExpirationDate" and
             * "EXPIRATION_DATE" are the same; NONE when the string is null or unknown.
             */
            @JvmStatic
            fun fromString(value: String?): MeasurementVariable {
                val wanted = value?.replace("_", "")
                return values().firstOrNull { it.name.replace("_", "").equals(wanted, ignoreCase = true) } ?: NONE
            }
        }
    }
}
