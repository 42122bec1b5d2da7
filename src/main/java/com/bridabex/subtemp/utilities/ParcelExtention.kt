package com.bridabex.subtemp.utilities

import android.os.Parcel
import com.bridabex.subtemp.realm.pojos.Temperature
import java.util.Date

// This provides a convenient way to read/write different objects to a parcel

fun Parcel.readDate(): Date =
    DateHelper.dateFromISO8601String(readString()) ?: Date()

fun Parcel.readTemperature(): Temperature = Temperature(readFloat())

fun Parcel.writeDate(date: Date) = writeString(DateHelper.iso8601UTCStringFromDate(date))

/**
 * Only the Celsius float is written. readTemperature rebuilds from it, so reads must follow the
 * same order as writes.
 */
fun Parcel.writeTemperature(temperature: Temperature) = writeFloat(temperature.celciusValue)
