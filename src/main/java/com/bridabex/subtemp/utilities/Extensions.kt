package com.bridabex.subtemp.utilities

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.view.animation.Animation

import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.viewbinding.ViewBinding

import com.bridabex.subtemp.SubWayApplication

import org.json.JSONArray
import org.json.JSONObject

import java.io.PrintWriter
import java.io.StringWriter

/**
 * Written after a `when` used as a statement, so that the compiler checks it covers every case.
 */
val <T> T.exhaustive: T
    get() = this

/**
 * The exception's class, message and stack trace as the JVM prints them.
 */
fun Throwable.formattedStacktrace(): String =
    StringWriter().also { printStackTrace(PrintWriter(it)) }.toString()

/**
 * "true", "yes" and "1" are true, "false", "no" and "0" false (ignoring case and spaces); any
 * other text is null.
 */
fun String.toBool(): Boolean? = when (trim().lowercase()) {
    "true", "yes", "1" -> true
    "false", "no", "0" -> false
    else -> null
}

/**
 * Each element as text (JSON null as "null").
 */
fun JSONArray.asStringArray(): List<String> = (0 until length()).map { getString(it) }

/**
 * The elements that are JSON objects, in order; others are skipped.
 */
val JSONArray.jsonObjects: List<JSONObject>
    get() = (0 until length()).mapNotNull { optJSONObject(it) }

fun JSONArray.jsonObjects(): List<JSONObject> = jsonObjects

/**
 * Text safe inside HTML: &, <, >, " and ' become entities.
 */
fun htmlEscape(text: String): String = buildString {
    for (c in text) {
        when (c) {
            '&' -> append("&amp;")
            '<' -> append("&lt;")
            '>' -> append("&gt;")
            '"' -> append("&quot;")
            '\'' -> append("&#39;")
            else -> append(c)
        }
    }
}

/**
 * Appends the text in bold.
 */
fun SpannableStringBuilder.appendInBold(text: CharSequence): SpannableStringBuilder {
    val start = length
    append(text)
    setSpan(StyleSpan(Typeface.BOLD), start, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    return this
}

/**
 * Appends the text in the colour of the resource.
 */
fun SpannableStringBuilder.append(text: CharSequence, @ColorRes color: Int): SpannableStringBuilder {
    val start = length
    append(text)
    setSpan(
        ForegroundColorSpan(ContextCompat.getColor(SubWayApplication.appContext, color)),
        start, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
    )
    return this
}

/**
 * Shows the view (true) or takes it out of the layout (false).
 */
fun View.setGone(gone: Boolean) {
    visibility = if (gone) View.GONE else View.VISIBLE
}

/**
 * Fades the view in (true) or out and then takes it out of the layout (false).
 */
fun View.animateFadeInOut(visible: Boolean) {
    animate().cancel()
    if (visible) {
        if (visibility != View.VISIBLE) {
            alpha = 0f
            visibility = View.VISIBLE
        }
        animate().alpha(1f).setDuration(FADE_DURATION).withEndAction(null)
    } else {
        animate().alpha(0f).setDuration(FADE_DURATION).withEndAction { visibility = View.GONE }
    }
}

private const val FADE_DURATION = 300L

/**
 * The animation the view plays; setting another one stops the current one, and null just stops
 * it.
 */
var View.playingAnimation: Animation?
    get() = animation
    set(value) {
        clearAnimation()
        if (value != null) startAnimation(value)
    }

val ViewBinding.context: Context
    get() = root.context

/**
 * A size in density-independent pixels.
 */
class Dp(val value: Int) {
    /**
     * The size in pixels on this device.
     */
    fun toPx(): Int = Math.round(value * SubWayApplication.appContext.resources.displayMetrics.density)
}

val Int.dp: Dp
    get() = Dp(this)
