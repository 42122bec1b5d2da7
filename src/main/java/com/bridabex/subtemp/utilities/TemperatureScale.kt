package com.bridabex.subtemp.utilities

import com.bridabex.subtemp.R
import com.bridabex.subtemp.SubWayApplication
import com.bridabex.subtemp.rxfeedback.getString

/**
 * Class which holds the options for the temperature scale, the choices are Fahrenheit or Celsius.
 */
enum class TemperatureScale {
    fahrenheit,
    celsius;
    /**
     * Get the string representation of the temperature scale, with the degree.
     *
     * @return String representation of the temperature, the degree and the scale.
     */
 fun stringwithDeg(): String {
    return when (this){
        fahrenheit -> getString(R.string.degree_fahrenheit)
        celsius -> getString(R.string.degree_celsius)
    }
}

    /**
     * Gets the Kmp temperature scale from the current enum.
     *
     * @return [com.bridabex.nomeMp.utils.TemperatureScale]
     */
    fun toKmpTemperatureScale(): com.bridabex.nomeMp.utils.TemperatureScale {
        // Exhaustive mapping; a new scale here also needs a counterpart in the Kmp enum.
        return when (this) {
            fahrenheit -> com.bridabex.nomeMp.utils.TemperatureScale.Fahrenheit
            celsius -> com.bridabex.nomeMp.utils.TemperatureScale.Celsius
        }
    }

    companion object {

        /**
         * Gets the temperature from the corresponding string.
         *
         * @param source String with the value for the temperature scale.
         * @return [TemperatureScale]
         */
        fun fromString(source: String):TemperatureScale{
            // Only "F" or "f" mean Fahrenheit; every other string, including empty or
            // "FAHRENHEIT", yields Celsius.
            return when {
                source == "F" -> fahrenheit
                source == "f" -> fahrenheit
                else -> celsius
            }
        }

        /**
         * Gets the stored temperature scale preference from the application.
         *
         * @return [TemperatureScale]
         */
        @JvmStatic
        fun scaleDefault(): TemperatureScale {
            // Read on every call, so a changed preference takes effect at once.
            val temperatureScaleString = UserDefaultsHelper.getInstance(SubWayApplication.getAppContext()).temperatureScale()
            return when {
                // Same parsing rule as fromString; the two must stay in step.
                temperatureScaleString == "F" -> fahrenheit
                temperatureScaleString == "f" -> fahrenheit
                else -> celsius
            }
        }
    }
}
