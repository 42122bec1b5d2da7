@file:JvmName("SavedStateBundlesKt")

package com.bridabex.subtemp.utilities.sysaLor

import android.os.Binder
import android.os.Bundle
import android.os.Parcelable
import android.util.Size
import android.util.SizeF
import android.util.SparseArray
import java.io.Serializable

/**
 * Whether this value can be written into a Bundle, so that a saveable state registry may keep it
 * across a recreation.
 */
internal fun Any.canBeSavedToBundle(): Boolean = when (this) {
    is SparseArray<*> -> (0 until size()).all { valueAt(it)?.canBeSavedToBundle() ?: true }
    is Serializable, is Parcelable, is CharSequence, is Binder, is Size, is SizeF, is Bundle -> true
    else -> false
}

/** The saved values of a saveable state registry, kept in a Bundle under their keys. */
internal fun Map<String, List<Any?>>.toBundle(): Bundle {
    val bundle = Bundle()
    forEach { (key, values) -> bundle.putSerializable(key, ArrayList(values)) }
    return bundle
}

/** The saved values of a saveable state registry, read back from [toBundle]'s Bundle. */
internal fun Bundle.toMap(): Map<String, List<Any?>> =
    keySet().associateWith { key ->
        @Suppress("DEPRECATION", "UNCHECKED_CAST")
        (get(key) as? List<Any?>) ?: emptyList()
    }
