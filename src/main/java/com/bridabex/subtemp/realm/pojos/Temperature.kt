/*
 * Holds a temperature as a single Celsius float and converts to Fahrenheit only on demand.
 * Equality, hashing, ordering and arithmetic all use the Celsius value alone.
 */
package com.bridabex.subtemp.realm.pojos

import com.bridabex.subtemp.utilities.TemperatureScale

data class Temperature (val celciusValue: Float) : Comparable<Temperature> {

    /**
     * Normalizes input to Celsius, e.g. 212 with fahrenheit becomes (212-32)*5/9 = 100.
     */
    constructor(value: Float, scale: TemperatureScale) : this(
        when (scale) {
            TemperatureScale.fahrenheit -> toCelsius(value)
            TemperatureScale.celsius -> value
        }
    )

    /**
     * Computed on first access and cached; it stays out of equals because it is not a constructor
     * property.
     */
    val fahrenheitValue by lazy { toFahrenheit(celciusValue) }

    fun floatValue(scale: TemperatureScale): Float {
        return when (scale) {
            TemperatureScale.fahrenheit -> fahrenheitValue
            TemperatureScale.celsius -> celciusValue
        }
    }

    operator fun minus(t2: Temperature): Temperature {
        return Temperature(celciusValue - t2.celciusValue)
    }

    operator fun plus(t2: Temperature): Temperature {
        return Temperature(this.celciusValue + t2.celciusValue)
    }

    /**
     * NaN makes both tests false, so it compares equal to every temperature.
     */
    override fun compareTo(other: Temperature): Int {
        return if (this.celciusValue < other.celciusValue) {
            -1
        } else if (this.celciusValue > other.celciusValue) {
            1
        } else {
            0
        }
    }

    companion object {

        fun fahrenheit(fahrenheit: Float): Temperature {
            return Temperature(toCelsius(fahrenheit))
        }

        /** Convert Celcius value to Fahrenheit value. */
        fun toFahrenheit(celsius: Float) : Float{
            // E.g. 100 becomes 100/5*9+32 = 212.
            return (celsius / 5) * 9F + 32
        }

        /** Convert Fahrenheit value to Celcius value. */
        fun toCelsius(fahrenheit: Float) : Float{
            return (fahrenheit - 32) * 5 / 9F
        }


        /**
         * Infinite bounds give open-ended limits; each read builds a new instance.
         */
        val max: Temperature
            get() = Temperature (Float.POSITIVE_INFINITY)

        val min: Temperature
            get() = Temperature(-Float.POSITIVE_INFINITY)

        /**
         * Always 21 degrees Celsius.
         */
        val ambient: Temperature
            get() = Temperature(21F)

    }

}
