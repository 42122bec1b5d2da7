package com.bridabex.subtemp.reportview

import com.bridabex.subtemp.realm.pojos.Temperature
import com.bridabex.subtemp.reportview.dailyreport.DailyReportBuilder
import com.bridabex.subtemp.reportview.pdf.HorizontalLayout
import com.bridabex.subtemp.reportview.pdf.PDFRect
import com.bridabex.subtemp.reportview.pdf.Table
import com.bridabex.subtemp.reportview.pdf.Text
import com.bridabex.subtemp.reportview.pdf.VerticalLinearLayout
import com.bridabex.subtemp.reportview.pdf.ZYDrawable
import com.bridabex.subtemp.utilities.TemperatureFormatter
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DailyReportTest {

    private fun texts(drawable: ZYDrawable): List<String> = when (drawable) {
        is Text -> listOf(drawable.text.toString())
        is PDFRect -> drawable.texts.map { it.text.toString() }
        is Table -> drawable.rows.flatMap { row -> row.cells.flatMap { texts(it) } }
        is HorizontalLayout -> drawable.drawables.flatMap { texts(it) }
        is VerticalLinearLayout -> drawable.drawables.flatMap { texts(it) }
        else -> emptyList()
    }

    @Test
    fun theDailyReportPdfHasTheDaysMeasurements() {
        val dayLog = DayLogFixture.dayLogWithMeasurement("report-day", 3f)
        val builder = DailyReportBuilder(dayLog)
        val onPages = builder.pages.flatMap { page -> texts(page.layouts.first()) }

        assertTrue(onPages.toString(), "Turkey Tray" in onPages)
        assertTrue(onPages.toString(), "Morning" in onPages)
        assertTrue(onPages.toString(), "Anna" in onPages)
        assertTrue(onPages.toString(), onPages.any { it.startsWith(TemperatureFormatter(1).format(Temperature(3f))) })
        // PdfDocument has no native side under Robolectric: the page is drawn on a bitmap instead.
        val page = builder.pages.first()
        val bitmap = Bitmap.createBitmap((page.pageWidth / page.scale).toInt(), (page.pageHeight / page.scale).toInt(), Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(Color.WHITE)
        page.draw(Canvas(bitmap))
        val pixels = IntArray(bitmap.width * bitmap.height).also { bitmap.getPixels(it, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height) }
        assertTrue(pixels.count { it != Color.WHITE } > 1000)
    }
}
