package com.bridabex.subtemp.reportview.pdf

import android.graphics.Canvas

/**
 * Drawables side by side, left to right, each as wide as its fixed width (those without one share
 * what is left); as high as the highest.
 */
class HorizontalLayout : ZYDrawable() {
    val drawables = mutableListOf<ZYDrawable>()

    fun addDrawable(drawable: ZYDrawable) {
        drawables += drawable
    }

    private fun widths(width: Float): List<Float> {
        val free = drawables.count { it.fixedWidth < 0 }
        val rest = width - drawables.filter { it.fixedWidth >= 0 }.sumOf { it.fixedWidth.toDouble() }.toFloat()
        return drawables.map { if (it.fixedWidth >= 0) it.fixedWidth else maxOf(0f, rest / maxOf(1, free)) }
    }

    override fun contentHeight(width: Float): Float =
        drawables.zip(widths(width)).maxOfOrNull { (d, w) -> d.height(w) } ?: 0f

    override fun draw(canvas: Canvas, x: Float, y: Float, width: Float, height: Float) {
        var dx = x
        for ((d, w) in drawables.zip(widths(width))) {
            d.draw(canvas, dx, y, w, d.height(w))
            dx += w
        }
    }
}
