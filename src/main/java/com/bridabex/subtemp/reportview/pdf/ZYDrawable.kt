package com.bridabex.subtemp.reportview.pdf

import android.graphics.Canvas

/**
 * Something drawn on a report page. A negative fixed width or height means "not fixed": the width
 * then comes from left and right (or from the layout holding it) and the height from the content.
 * top is the space kept above it in a vertical layout.
 */
abstract class ZYDrawable {
    var left = 0f
    var top = 0f
    var right = 0f
    var bottom = 0f
    var fixedWidth = -1f
    var fixedHeight = -1f

    val width: Float
        get() = if (fixedWidth >= 0) fixedWidth else maxOf(0f, right - left)

    fun width(): Float = width

    /** The height it takes when drawn width wide. */
    fun height(width: Float): Float = if (fixedHeight >= 0) fixedHeight else contentHeight(width)

    protected abstract fun contentHeight(width: Float): Float

    /** Draws it in the box (x, y, width, height). */
    abstract fun draw(canvas: Canvas, x: Float, y: Float, width: Float, height: Float)
}
