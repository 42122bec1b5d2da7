package com.bridabex.subtemp.reportview.pdf

import android.graphics.Canvas
import android.graphics.Paint

/**
 * A table whose column widths are shares of its width (1.5 of a 5.5 total takes 1.5/5.5 of it).
 * Rows are added top down; each cell takes the next column that no cell spanning from a row above
 * holds, and spans colspan columns and rowspan rows. Cells without a background get the table's.
 */
class Table(val cellWidths: List<Float>, val backgroundPaint: Paint?, val borderPaint: Paint?) : ZYDrawable() {
    val rows = mutableListOf<TableRow>()

    fun addRow(height: Float): TableRow = TableRow(this, height).also { rows += it }

    private class Placed(val cell: PDFRect, val row: Int, val column: Int)

    /** Each cell with the row and column where it starts. */
    private fun place(): List<Placed> {
        val taken = HashMap<Int, MutableSet<Int>>()
        val placed = mutableListOf<Placed>()
        rows.forEachIndexed { r, row ->
            var column = 0
            for (cell in row.cells) {
                while (taken[r]?.contains(column) == true) column++
                placed += Placed(cell, r, column)
                for (dr in 0 until cell.rowspan) for (dc in 0 until cell.colspan) {
                    taken.getOrPut(r + dr) { HashSet() }.add(column + dc)
                }
                column += cell.colspan
            }
        }
        return placed
    }

    override fun contentHeight(width: Float): Float = rows.sumOf { it.height.toDouble() }.toFloat()

    override fun draw(canvas: Canvas, x: Float, y: Float, width: Float, height: Float) {
        val total = cellWidths.sum()
        val columnX = cellWidths.runningFold(0f) { acc, w -> acc + w / total * width }
        val rowY = rows.runningFold(0f) { acc, row -> acc + row.height }
        for (p in place()) {
            val endColumn = minOf(p.column + p.cell.colspan, cellWidths.size)
            val endRow = minOf(p.row + p.cell.rowspan, rows.size)
            if (p.column >= cellWidths.size) continue
            val cx = x + columnX[p.column]
            val cy = y + rowY[p.row]
            val cw = columnX[endColumn] - columnX[p.column]
            val ch = rowY[endRow] - rowY[p.row]
            if (p.cell.backgroundPaint == null) backgroundPaint?.let { canvas.drawRect(cx, cy, cx + cw, cy + ch, it) }
            p.cell.draw(canvas, cx, cy, cw, ch)
            borderPaint?.let { canvas.drawRect(cx, cy, cx + cw, cy + ch, it) }
        }
    }
}

/** A row of a table, as high as it was made. */
class TableRow(val table: Table, val height: Float) {
    val cells = mutableListOf<PDFRect>()

    fun addCell(backgroundPaint: Paint? = null): PDFRect = PDFRect(backgroundPaint).also { cells += it }
}
