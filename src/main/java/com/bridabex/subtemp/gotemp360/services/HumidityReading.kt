/*
 * A timestamped humidity value that can travel in a Parcel. writeToParcel writes the date and then
 * the float, and the Parcel constructor reads them back in that order with the readDate helper.
 * The CREATOR lets GoTemp360Readings rebuild its humidity list from a parcel.
 */
package com.bridabex.subtemp.gotemp360.services

import android.os.Parcel
import android.os.Parcelable

import com.bridabex.subtemp.utilities.readDate
import com.bridabex.subtemp.utilities.writeDate

import java.util.Date

data class HumidityReading(val date: Date,
                           val humidity: Float) : Parcelable {

    constructor(parcel: Parcel) : this(parcel.readDate(), parcel.readFloat())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeDate(date)
        parcel.writeFloat(humidity)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<HumidityReading> {
        override fun createFromParcel(parcel: Parcel): HumidityReading = HumidityReading(parcel)

        override fun newArray(size: Int): Array<HumidityReading?> = arrayOfNulls(size)
    }
}
