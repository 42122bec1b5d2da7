package com.bridabex.subtemp

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

/** The texts that a view tree shows, in layout order. */
object ScreenText {
    fun of(view: View): List<String> {
        if (view.visibility != View.VISIBLE) return emptyList()
        val own = if (view is TextView && view.text.isNotEmpty()) listOf(view.text.toString()) else emptyList()
        val children = if (view is ViewGroup) (0 until view.childCount).flatMap { of(view.getChildAt(it)) } else emptyList()
        return own + children
    }
}
