package com.bridabex.subtemp.reportview.pdf

import android.graphics.Canvas
import android.graphics.Paint
import android.text.TextPaint

/**
 * A rectangle filled with its background paint (none when null) holding texts; in a table it is a
 * cell, which may span several columns or rows.
 */
class PDFRect(val backgroundPaint: Paint?) : ZYDrawable() {
    val texts = mutableListOf<Text>()
    var colspan = 1
        private set
    var rowspan = 1
        private set

    fun addText(text: CharSequence?, paint: TextPaint): Text = Text(text, paint).also { texts += it }

    fun colspanned(count: Int): PDFRect = apply { colspan = count }

    fun rowSpanned(count: Int): PDFRect = apply { rowspan = count }

    override fun contentHeight(width: Float): Float = texts.sumOf { it.height(width).toDouble() }.toFloat()

    override fun draw(canvas: Canvas, x: Float, y: Float, width: Float, height: Float) {
        backgroundPaint?.let { canvas.drawRect(x, y, x + width, y + height, it) }
        val textHeight = texts.sumOf { it.height(width).toDouble() }.toFloat()
        var textY = y + maxOf(0f, (height - textHeight) / 2)
        if (texts.size == 1) {
            texts[0].draw(canvas, x, y, width, height)
            return
        }
        for (text in texts) {
            val h = text.height(width)
            text.draw(canvas, x, textY, width, h)
            textY += h
        }
    }
}
