package com.bridabex.subtemp.settings

/**
 * How a store measures its items, as its settings store it.
 */
enum class MeasurementMode(val value: String) {
    FoodRecognition("FoodRecognition")
}
