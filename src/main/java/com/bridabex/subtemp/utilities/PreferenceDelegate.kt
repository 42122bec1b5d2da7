package com.bridabex.subtemp.utilities

import android.content.SharedPreferences
import android.preference.PreferenceManager

import com.bridabex.subtemp.SubWayApplication

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A property kept in the app's default shared preferences. Subclasses say how the value is
 * stored under their key.
 */
abstract class PreferenceDelegate<T> : ReadWriteProperty<Any, T> {

    /**
     * Looked up on each use, so the delegate can be created before the application context is set.
     */
    protected val sharedPreferences: SharedPreferences
        get() = PreferenceManager.getDefaultSharedPreferences(SubWayApplication.appContext)

    abstract override operator fun getValue(thisRef: Any, property: KProperty<*>): T

    abstract override operator fun setValue(thisRef: Any, property: KProperty<*>, value: T)
}
