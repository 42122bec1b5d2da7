/*
 * Replaces PdfDocument's native calls with bitmaps kept per document handle. Creating a document
 * allocates a handle and an empty page list, and starting a page appends a white bitmap and
 * returns a raster canvas over it. Writing serializes every bitmap as a PDF page, and closing
 * drops the list. Handles and page lists live in the companion, shared by all instances and
 * threads, so a document must be created before pages are added or written.
 */
package com.bridabex.subtemp.reportview

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.pdf.PdfDocument
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.io.ByteArrayOutputStream
import java.io.OutputStream
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong
import java.util.zip.DeflaterOutputStream

/**
 * Stands in for the native side of Android's PdfDocument (Skia's PDF writer), which Robolectric
 * 4.18.1 lacks: without it a new PdfDocument is already closed. Each page's canvas draws on a
 * bitmap (native graphics mode), and writeTo writes a PDF with one page per bitmap, its pixels as
 * an RGB image.
 */
@Implements(PdfDocument::class)
class ShadowPdfDocument {

    /**
     * Handles count up from 1 and are not reused within a run.
     */
    @Implementation
    protected fun nativeCreateDocument(): Long = nextDocument.incrementAndGet().also { pages[it] = mutableListOf() }

    @Implementation
    protected fun nativeFinishPage(document: Long) {
    }

    @Implementation
    protected fun nativeClose(document: Long) {
        pages.remove(document)
    }

    @Implementation
    protected fun nativeWriteTo(document: Long, out: OutputStream, chunk: ByteArray) {
        val pdf = ByteArrayOutputStream()
        val offsets = mutableListOf<Int>()
        // Each object gets the next number, which equals offsets.size once its offset is recorded,
        // so call order fixes the numbering: catalog 1, page tree 2, then three objects per page.
        fun obj(body: String, stream: ByteArray? = null) {
            offsets += pdf.size()
            pdf.write("${offsets.size} 0 obj\n$body\n".toByteArray(Charsets.ISO_8859_1))
            stream?.let { pdf.write("stream\n".toByteArray()); pdf.write(it); pdf.write("\nendstream\n".toByteArray()) }
            pdf.write("endobj\n".toByteArray())
        }
        val bitmaps = pages[document]!!
        pdf.write("%PDF-1.4\n".toByteArray())
        obj("<< /Type /Catalog /Pages 2 0 R >>")
        // Page i's objects are 3+3i for the page, 4+3i for its content and 5+3i for its image; two
        // pages give Kids [3 0 R 6 0 R].
        obj("<< /Type /Pages /Kids [${bitmaps.indices.joinToString(" ") { "${3 + 3 * it} 0 R" }}] /Count ${bitmaps.size} >>")
        bitmaps.forEachIndexed { i, bitmap ->
            val (w, h) = bitmap.width to bitmap.height
            val n = 3 + 3 * i
            obj("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 $w $h] /Resources << /XObject << /Im0 ${n + 2} 0 R >> >> /Contents ${n + 1} 0 R >>")
            // The cm matrix scales the unit image square up to the full w by h page.
            val content = "q $w 0 0 $h 0 0 cm /Im0 Do Q".toByteArray()
            obj("<< /Length ${content.size} >>", content)
            val pixels = IntArray(w * h).also { bitmap.getPixels(it, 0, w, 0, 0, w, h) }
            // Pixels go out as three bytes each, with alpha dropped, and are deflated to match the
            // /FlateDecode filter declared below.
            val rgb = ByteArrayOutputStream().also { bytes ->
                DeflaterOutputStream(bytes).use { z -> pixels.forEach { z.write(Color.red(it)); z.write(Color.green(it)); z.write(Color.blue(it)) } }
            }.toByteArray()
            obj("<< /Type /XObject /Subtype /Image /Width $w /Height $h /ColorSpace /DeviceRGB /BitsPerComponent 8 /Filter /FlateDecode /Length ${rgb.size} >>", rgb)
        }
        val xref = pdf.size()
        // Entry 0 is the free head of the table, so Size is one more than the object count; each
        // offset is padded to ten digits.
        pdf.write(("xref\n0 ${offsets.size + 1}\n0000000000 65535 f \n" + offsets.joinToString("") { "%010d 00000 n \n".format(it) } +
            "trailer\n<< /Size ${offsets.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n").toByteArray())
        out.write(pdf.toByteArray())
    }

    companion object {
        private val nextDocument = AtomicLong()
        private val pages = ConcurrentHashMap<Long, MutableList<Bitmap>>()

        /** A white page of the given size on a bitmap; its canvas is the page's canvas. */
        @JvmStatic
        @Implementation
        fun nativeStartPage(document: Long, width: Int, height: Int, left: Int, top: Int, right: Int, bottom: Int): Long {
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) }
            pages[document]!! += bitmap
            val initRaster = Canvas::class.java.getDeclaredMethod("nInitRaster", Long::class.javaPrimitiveType).apply { isAccessible = true }
            return initRaster.invoke(null, bitmap.nativeInstance) as Long
        }
    }
}
