/*
 * Bundles one temperature list and one humidity list, renders them as CSV, and passes them between
 * Android components as a Parcelable. writeToParcel writes the temperature list first and then the
 * humidity list, and the Parcel constructor reads them back in that same order, so the two must be
 * changed together. The empty instance serves as the "no data" sentinel for the readings screen.
 */
package com.bridabex.subtemp.gotemp360.services

import android.os.Parcel
import android.os.Parcelable

import com.bridabex.subtemp.R
import com.bridabex.subtemp.rxfeedback.getString
import com.bridabex.subtemp.utilities.DateHelper
import com.bridabex.subtemp.utilities.TemperatureScale
import com.bridabex.subtemp.utilities.Utilities

import java.text.SimpleDateFormat
import java.util.Locale

data class GoTemp360Readings(val temperatureReadings: List<TemperatureReading>,
                             val humidityReadings: List<HumidityReading>): Parcelable {

    /**
     * The non-null assertion throws if a typed list cannot be read from the parcel.
     */
    constructor(parcel: Parcel) : this(
            parcel.createTypedArrayList(TemperatureReading)!!,
            parcel.createTypedArrayList(HumidityReading)!!)

    fun toCSVString(dateTitle: String = getString(R.string.date),
                    temperatureTitle: String = getString(R.string.temperature_in_s,
                            TemperatureScale.scaleDefault().stringwithDeg()),
                    humidityTitle: String = getString(R.string.humidity_in_percent),
                    dateFormatter: SimpleDateFormat? = null,
                    temperatureScale: TemperatureScale = TemperatureScale.scaleDefault()): String {
        var result = StringBuilder("$dateTitle,$temperatureTitle,$humidityTitle")
        // zip pairs readings by index and stops at the shorter list, so extra readings in either
        // list are left out of the CSV. Each row's date comes from the temperature reading.
        temperatureReadings.zip(humidityReadings).forEach { (temperature, humidity) ->
            result.append("\n")

            // Without a formatter, dates are written as ISO 8601 through DateHelper.
            val stringDate = if (dateFormatter == null)
                DateHelper.dateToISO8601String(temperature.date)
            else
                dateFormatter.format(temperature.date)

            val temperatureDouble = when (temperatureScale) {
                TemperatureScale.celsius -> temperature.temperature.celciusValue
                TemperatureScale.fahrenheit -> temperature.temperature.fahrenheitValue
            }
            // One fraction digit with Locale.US keeps a decimal point, so the value cannot add a
            // comma in locales that use decimal commas. Humidity is appended as the Float's
            // default text, e.g. 45.0.
            val temperatureString = Utilities.localeDecimalFormatter(
                    temperatureDouble.toDouble(),
                    1,
                    Locale.US
            )
            result.append("$stringDate,$temperatureString,${humidity.humidity}")
        }
        return result.toString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(temperatureReadings)
        parcel.writeTypedList(humidityReadings)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<GoTemp360Readings> {
        /**
         * Compared by data-class equality, so any instance whose two lists are both empty equals
         * it.
         */
        val empty = GoTemp360Readings(listOf(), listOf())

        override fun createFromParcel(parcel: Parcel): GoTemp360Readings = GoTemp360Readings(parcel)

        override fun newArray(size: Int): Array<GoTemp360Readings?> = arrayOfNulls(size)
    }
}
