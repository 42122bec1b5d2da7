package com.bridabex.subtemp.services.response

import com.bridabex.subtemp.realm.pojos.MeasurementProgram
import com.bridabex.subtemp.utilities.Utilities
import org.json.JSONObject

/**
 * The valid bounds of one program, in Celsius; an absent bound is unbounded (an infinity).
 */
class ValidRange(val key: String, val min: Float, val max: Float) {

    /**
     * Gives the program these bounds.
     */
    fun updateProgram(program: MeasurementProgram) {
        program.min = min
        program.max = max
    }

    companion object {
        /**
         * Reads "key", "min" and "max" ("-inf"/"+inf" or a number), converting Fahrenheit values
         * when "unitOfMeasure" says so.
         */
        @JvmStatic
        fun fromJsonObject(json: JSONObject): ValidRange {
            val unit = json.optString("unitOfMeasure")
            return ValidRange(
                json.getString("key"),
                parse(json.optString("min", "-inf"), unit),
                parse(json.optString("max", "+inf"), unit)
            )
        }

        private fun parse(value: String, unit: String): Float = when (value) {
            "+inf" -> Float.POSITIVE_INFINITY
            "-inf" -> Float.NEGATIVE_INFINITY
            else -> if (unit == "Fahrenheit") Utilities.toCelsius(value.toFloat()) else value.toFloat()
        }
    }
}
