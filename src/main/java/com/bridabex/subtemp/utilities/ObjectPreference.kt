/*
 * A property delegate that stores any object in shared preferences as a Gson JSON string under
 * key. The full generic Type is passed in so that parameterised values such as lists deserialize
 * correctly. The companion invoke captures that Type from a reified type argument.
 */
package com.bridabex.subtemp.utilities

import androidx.core.content.edit

import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken

import java.lang.reflect.Type

import kotlin.reflect.KProperty

class ObjectPreference<T : Any>(
    private val key: String,
    private val defaultValue: T,
    private val type: Type
) : PreferenceDelegate<T>() {

    companion object {
        inline operator fun <reified T : Any> invoke(key: String, defaultValue: T): PreferenceDelegate<T> =
            ObjectPreference(key, defaultValue, object : TypeToken<T>() {}.type)
    }

    override operator fun getValue(thisRef: Any, property: KProperty<*>): T {
        val json: String? = sharedPreferences.getString(key, "")
        // A missing or empty string, or JSON that fails to parse, falls back to defaultValue.
        return if (json.isNullOrEmpty()) defaultValue else try {
            GsonBuilder().create().fromJson(json, type)
        } catch (e: Exception) {
            e.printStackTrace()
            defaultValue
        }
    }

    override operator fun setValue(thisRef: Any, property: KProperty<*>, value: T) {
        val json = GsonBuilder().create().toJson(value)
        sharedPreferences.edit { putString(key, json) }
    }
}
