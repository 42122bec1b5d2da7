package com.bridabex.subtemp.realm.pojos

import com.bridabex.subtemp.utilities.TemperatureScale

/**
 * Holder for the distance between two temperatures.
 */
data class TemperatureDistance(val celsiusDistance: Float):Comparable<TemperatureDistance> {

    /**
     * Fahrenheit distance
     */
    val fahrenheitDistance: Float
    get() = toFahrenheitDistance(celsiusDistance)

    /**
     * Gets the float value depending on the temperature scale.
     *
     * @param temperatureScale Desired temperature scale.
     * @return Float value from desired temperature scale.
     */
    fun floatValue(temperatureScale: TemperatureScale): Float {
        // Exhaustive over the enum, so adding a scale stops this from compiling until it is
        // handled.
        return when(temperatureScale){
            TemperatureScale.fahrenheit -> fahrenheitDistance
            TemperatureScale.celsius -> celsiusDistance
        }
    }

    /**
     * Compares two temperature distance objects.
     *
     * @param other Temperature distance object to compare to.
     * @return Returns and int result depending on the comparison status.
     */
    override fun compareTo(other: TemperatureDistance): Int {
        // Ordering uses the stored Celsius value only, so distances sort the same whichever scale
        // is later displayed.
        return celsiusDistance.compareTo(other.celsiusDistance)
    }

    companion object{
        /**
         * Converts from fahrenheit distance to celsius distance.
         *
         * @param fahrenheit Fahrenheit distance to convert from.
         * @return [TemperatureDistance]
         */
        fun fahrenheitDistance(fahrenheit: Float): TemperatureDistance {
            return TemperatureDistance(toCelciusDistance(fahrenheit))
        }

        private fun toCelciusDistance(fahrenheitDistance: Float): Float {
            // Distances ignore the 32-degree offset, so only the 5/9 ratio applies: 18 F of
            // distance becomes 10 C.
            return fahrenheitDistance * 5 / 9
        }

        private fun toFahrenheitDistance(celsiusDistance: Float): Float {
            // Inverse of the 5/9 ratio: 10 C / 5 * 9 = 18 F.
            return celsiusDistance / 5 * 9
        }
    }
    }
