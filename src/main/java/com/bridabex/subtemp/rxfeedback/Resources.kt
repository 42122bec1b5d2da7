@file:JvmName("ResourcesKt")

package com.bridabex.subtemp.rxfeedback

import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.bridabex.subtemp.SubWayApplication

/**
 * The app's string [id], formatted with [formatArgs] when given.
 */
fun getString(@StringRes id: Int, vararg formatArgs: Any?): String =
    if (formatArgs.isEmpty()) SubWayApplication.appContext.getString(id)
    else SubWayApplication.appContext.getString(id, *formatArgs)

/** This string resource's text. */
@JvmName("getStringOf")
fun @receiver:StringRes Int.getString(): String = getString(this)

/** The app's color [id]. */
fun getColor(@ColorRes id: Int): Int = ContextCompat.getColor(SubWayApplication.appContext, id)

/** This color resource's color. */
@JvmName("getColorOf")
fun @receiver:ColorRes Int.getColor(): Int = getColor(this)

/** This color resource's color. */
val @receiver:ColorRes Int.color: Int
    @JvmName("colorOf") get() = getColor(this)
