package com.bridabex.subtemp.reportview.pdf

import android.graphics.Canvas

/**
 * Drawables stacked top down, each below the space its top asks for, as wide as its fixed width
 * or else as the layout.
 */
class VerticalLinearLayout : ZYDrawable() {
    val drawables = mutableListOf<ZYDrawable>()

    fun addDrawable(drawable: ZYDrawable) {
        drawables += drawable
    }

    private fun widthOf(drawable: ZYDrawable, width: Float) = if (drawable.fixedWidth >= 0) drawable.fixedWidth else width

    override fun contentHeight(width: Float): Float =
        drawables.sumOf { (it.top + it.height(widthOf(it, width))).toDouble() }.toFloat()

    override fun draw(canvas: Canvas, x: Float, y: Float, width: Float, height: Float) {
        var dy = y
        for (d in drawables) {
            dy += d.top
            val w = widthOf(d, width)
            val h = d.height(w)
            d.draw(canvas, x, dy, w, h)
            dy += h
        }
    }
}
