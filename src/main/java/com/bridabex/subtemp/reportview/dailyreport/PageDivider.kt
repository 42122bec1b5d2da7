package com.bridabex.subtemp.reportview.dailyreport

/**
 * Splits a table's rows into pages of columnsPerPage columns of at most rowsPerColumn rows. A
 * category header never ends a column (it moves to the next one with its rows). Only the last
 * page shows the footer.
 */
class PageDivider(val columnsPerPage: Int, private val rowsPerColumn: Int) {

    class Page(val ranges: List<IntRange>, val showFooter: Boolean)

    fun divide(rowCount: Int, dividerRows: List<Int> = emptyList()): List<Page> {
        val columns = mutableListOf<IntRange>()
        var start = 0
        while (start < rowCount) {
            var end = minOf(start + rowsPerColumn, rowCount) - 1
            while (end > start && end in dividerRows) end--
            columns += start..end
            start = end + 1
        }
        val pages = columns.chunked(columnsPerPage)
        return pages.mapIndexed { index, ranges -> Page(ranges, index == pages.size - 1) }
    }
}

/** Splits timer rows into pages of at most rowsPerPage sub-rows, keeping each row whole. */
class TimerPageDivider(private val rowsPerPage: Int) {
    fun divide(rowSpans: List<Int>): List<List<Int>> {
        val pages = mutableListOf<MutableList<Int>>()
        var used = rowsPerPage
        rowSpans.forEachIndexed { index, span ->
            if (used + span > rowsPerPage || pages.isEmpty()) {
                pages += mutableListOf<Int>()
                used = 0
            }
            pages.last() += index
            used += span
        }
        return pages
    }
}
