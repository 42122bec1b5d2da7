/*
 * A wrapped, vertically centred text drawable on StaticLayout, configured through fluent setters
 * before it is measured or drawn.
 */
package com.bridabex.subtemp.reportview.pdf

import android.graphics.Canvas
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils

/**
 * A text, wrapped to the width it is given and centred vertically in its box; Vertical text is
 * turned a quarter left and runs bottom to top.
 */
class Text(val text: CharSequence?, val paint: TextPaint) : ZYDrawable() {

    enum class Direction { Horizontal, Vertical }

    /**
     * The JvmName keeps this property setter's JVM name from clashing with the fluent setAlignment
     * below.
     */
    @set:JvmName("assignAlignment")
    var alignment: Layout.Alignment = Layout.Alignment.ALIGN_CENTER

    @set:JvmName("assignLeftMargin")
    var leftMargin = 0f

    private var direction = Direction.Horizontal
    private var maxLines = Int.MAX_VALUE

    fun setAlignment(alignment: Layout.Alignment): Text = apply { this.alignment = alignment }

    fun setLeftMargin(leftMargin: Float): Text = apply { this.leftMargin = leftMargin }

    fun setDirection(direction: Direction): Text = apply { this.direction = direction }

    fun setMaxLines(maxLines: Int): Text = apply { this.maxLines = maxLines }

    /**
     * Wraps to the width less leftMargin, never below 1; lines past maxLines end in an ellipsis
     * only when a limit was set.
     */
    private fun layout(width: Float): StaticLayout =
        StaticLayout.Builder.obtain(text ?: "", 0, (text ?: "").length, paint, maxOf(1, (width - leftMargin).toInt()))
            .setAlignment(alignment)
            .setMaxLines(maxLines)
            .setEllipsize(if (maxLines == Int.MAX_VALUE) null else TextUtils.TruncateAt.END)
            .build()

    /**
     * A vertical text asks for one line's height: with textSize 10 it takes 12.
     */
    override fun contentHeight(width: Float): Float =
        if (direction == Direction.Vertical) paint.textSize * 1.2f else layout(width).height.toFloat()

    override fun draw(canvas: Canvas, x: Float, y: Float, width: Float, height: Float) {
        canvas.save()
        if (direction == Direction.Vertical) {
            // Turned text wraps to the box height, since that is its run length; after the -90°
            // turn it starts at the bottom, centred across the width.
            val layout = layout(height)
            canvas.translate(x + (width - layout.height) / 2, y + height)
            canvas.rotate(-90f)
            canvas.translate(leftMargin, 0f)
            layout.draw(canvas)
        } else {
            val layout = layout(width)
            // The slack is clamped at zero, so text taller than its box starts at the top and runs
            // past the bottom.
            canvas.translate(x + leftMargin, y + maxOf(0f, (height - layout.height) / 2))
            layout.draw(canvas)
        }
        canvas.restore()
    }
}
