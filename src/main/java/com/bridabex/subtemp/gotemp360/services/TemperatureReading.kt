/*
 * Wraps a date and a temperature as a Parcelable so a reading can be passed inside an Android
 * Parcel. The Parcel constructor and writeToParcel must keep the same field order, date then
 * temperature, or reading back mixes up the values.
 */
package com.bridabex.subtemp.gotemp360.services

import android.os.Parcel
import android.os.Parcelable
import com.bridabex.subtemp.realm.pojos.Temperature
import com.bridabex.subtemp.utilities.readDate
import com.bridabex.subtemp.utilities.readTemperature
import com.bridabex.subtemp.utilities.writeDate
import com.bridabex.subtemp.utilities.writeTemperature
import java.util.Date

data class TemperatureReading(val date: Date, val temperature: Temperature) : Parcelable {

    constructor(parcel: Parcel) : this(
            parcel.readDate(),
            parcel.readTemperature()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeDate(date)
        parcel.writeTemperature(temperature)
    }

    /**
     * Returns 0 because neither field is a file descriptor or other object that needs special
     * marshalling flags.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TemperatureReading> {
        override fun createFromParcel(parcel: Parcel): TemperatureReading {
            return TemperatureReading(parcel)
        }

        override fun newArray(size: Int): Array<TemperatureReading?> {
            return arrayOfNulls(size)
        }
    }

}
