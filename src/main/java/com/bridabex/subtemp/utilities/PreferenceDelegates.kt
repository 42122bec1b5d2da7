/*
 * Builds an ObjectPreference for lists, keeping the element type for Gson.
 */
package com.bridabex.subtemp.utilities

import com.google.gson.reflect.TypeToken

inline fun <reified T> ObjectListPreference(key: String, defaultValue: List<T>) = ObjectPreference<List<T>>(key, defaultValue, object : TypeToken<List<T>>() {}.type)
