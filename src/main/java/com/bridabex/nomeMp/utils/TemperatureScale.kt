/*
 * Defines two temperature scales; each can convert a value into either scale and give its degree
 * symbol for display.
 */
package com.bridabex.nomeMp.utils

enum class TemperatureScale {

    Celsius,
    Fahrenheit;

    companion object

    internal fun convert(temperature: Float, toScale: TemperatureScale): Float {
        return when (this) {
            Celsius -> {
                when (toScale) {
                    Celsius -> temperature
                    // Divides before multiplying, so 100 becomes 20, then 180, then 212.
                    Fahrenheit -> ((temperature / 5) * 9) + 32
                }
            }
            Fahrenheit -> {
                when (toScale) {
                    // Reverses the above: 212 minus 32 is 180, times 5 is 900, and over 9 gives
                    // 100.
                    Celsius -> {
                        (temperature - 32) * 5 / 9
                    }
                    Fahrenheit -> temperature
                }
            }
        }
    }

    fun getStringWithDegree(): String {
        return when (this) {
            Celsius -> "°C"
            Fahrenheit -> "°F"
        }
    }

}
