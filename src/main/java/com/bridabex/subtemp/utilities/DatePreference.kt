/*
 * A property delegate that stores a Date in shared preferences as epoch milliseconds under key.
 * When the key is missing, reads return defaultValue, which by default is the time this delegate
 * was constructed.
 */
package com.bridabex.subtemp.utilities

import androidx.core.content.edit

import java.util.Date

import kotlin.reflect.KProperty

class DatePreference(private val key: String, private val defaultValue: Date = Date()) : PreferenceDelegate<Date>() {
    override operator fun getValue(thisRef: Any, property: KProperty<*>) =
            Date(sharedPreferences.getLong(key, defaultValue.time))

    override operator fun setValue(thisRef: Any, property: KProperty<*>, value: Date) =
            sharedPreferences.edit { putLong(key, value.time) }
}
