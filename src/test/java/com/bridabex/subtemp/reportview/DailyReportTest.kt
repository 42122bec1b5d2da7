/*
 * Builds a daily report from a day log holding one measurement and checks it three ways: the texts
 * laid out on its pages, the pixels its first page draws, and the PDF file written through
 * ShadowPdfDocument, whose page images are inflated back to RGB and tested for ink. A third test
 * checks that both legend footers end with the cross and the not-taken string. The texts helper
 * walks a page's drawable tree so that assertions can look for plain strings.
 */
package com.bridabex.subtemp.reportview

import com.bridabex.subtemp.R
import com.bridabex.subtemp.SubWayApplication
import com.bridabex.subtemp.realm.pojos.Temperature
import com.bridabex.subtemp.reportview.dailyreport.ActionLegendBuilder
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
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.util.zip.InflaterInputStream

/**
 * Native graphics mode gives bitmaps real pixels, which both the direct drawing and
 * ShadowPdfDocument's page bitmaps need; the shadow replaces PdfDocument's native calls for every
 * test in the class.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [ShadowPdfDocument::class])
class DailyReportTest {

    /**
     * Flattens a drawable tree to its strings: tables give every cell of every row, both layout
     * kinds give their children in order, and any other drawable kind gives nothing, so a page
     * with no text yields an empty list.
     */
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
        // Only the first layout of each page is searched, so text placed in later layouts would
        // not be found.
        val onPages = builder.pages.flatMap { page -> texts(page.layouts.first()) }

        assertTrue(onPages.toString(), "Turkey Tray" in onPages)
        assertTrue(onPages.toString(), "Morning" in onPages)
        assertTrue(onPages.toString(), "Anna" in onPages)
        // The temperature is matched as a prefix, so a cell that adds more after the formatted
        // value still passes.
        assertTrue(onPages.toString(), onPages.any { it.startsWith(TemperatureFormatter(1).format(Temperature(3f))) })
        // PdfDocument has no native side under Robolectric: the page is drawn on a bitmap instead.
        val page = builder.pages.first()
        val bitmap = Bitmap.createBitmap((page.pageWidth / page.scale).toInt(), (page.pageHeight / page.scale).toInt(), Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(Color.WHITE)
        page.draw(Canvas(bitmap))
        val pixels = IntArray(bitmap.width * bitmap.height).also { bitmap.getPixels(it, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height) }
        // More than 1000 non-white pixels tells a drawn page apart from the blank white bitmap.
        assertTrue(pixels.count { it != Color.WHITE } > 1000)
    }

    @Test
    fun theDailyReportIsWrittenAsAPdfFileWithItsPages() {
        val builder = DailyReportBuilder(DayLogFixture.dayLogWithMeasurement("report-file", 3f))
        // The parent folders are created first so that the output stream below can open the file.
        val file = File(SubWayApplication.getAppContext().externalCacheDir, "SBTemp/report.pdf").apply { parentFile!!.mkdirs() }
        file.outputStream().use { builder.buildDocument().writeTo(it) }

        assertTrue(builder.pages.isNotEmpty())
        val pdf = file.readBytes()
        val text = String(pdf, Charsets.ISO_8859_1)
        assertTrue(text.startsWith("%PDF"))
        // The pattern, with its trailing space and slash, matches each page object but not the
        // /Type /Pages object, whose next character is s; so one page gives one match.
        assertEquals(builder.pages.size, Regex("/Type /Page /").findAll(text).count())
        // Each page's image has the report drawn on it, not a blank page.
        val streams = Regex("/FlateDecode /Length (\\d+) >>\nstream\n").findAll(text).toList()
        assertEquals(builder.pages.size, streams.size)
        for (match in streams) {
            // The image bytes begin right after the matched stream keyword and its newline, and
            // the captured Length says how many to inflate; only image objects carry /FlateDecode,
            // so content streams are never matched.
            val start = match.range.last + 1
            val rgb = InflaterInputStream(pdf.copyOfRange(start, start + match.groupValues[1].toInt()).inputStream()).readBytes()
            // Each byte is one colour channel, so 0xFF bytes are white and any other byte is ink.
            assertTrue(rgb.count { it != 0xFF.toByte() } > 1000)
        }
    }

    @Test
    fun theActionLegendsNameTheCrossAsAnActionNotTaken() {
        val notTaken = SubWayApplication.getAppContext().getString(R.string.action_not_taken)
        assertTrue(ActionLegendBuilder.actionsFooter().endsWith("X </font>$notTaken</div>"))
        assertTrue(ActionLegendBuilder.meassurementFooter().endsWith("X </font>$notTaken</div>"))
    }
}
