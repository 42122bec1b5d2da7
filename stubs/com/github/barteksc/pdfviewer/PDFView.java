// Stand-in for AndroidPdfViewer (com.github.barteksc:android-pdf-viewer), which is not served here
// (it needs the native pdfium). A view that shows one page of a PDF file, rendered with the
// platform's android.graphics.pdf.PdfRenderer and drawn fitted to the view's width.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.view.View;

import java.io.File;
import java.io.IOException;

public class PDFView extends View {
    private File file;
    private int currentPage;
    private int pageCount;
    private Bitmap pageBitmap;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    /** Opens the file and renders the page (0-based; clamped to the document's pages). */
    private void load(File file, int page) {
        this.file = file;
        pageBitmap = null;
        pageCount = 0;
        currentPage = 0;
        try (ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
             PdfRenderer renderer = new PdfRenderer(descriptor)) {
            pageCount = renderer.getPageCount();
            if (pageCount > 0) {
                currentPage = Math.max(0, Math.min(page, pageCount - 1));
                try (PdfRenderer.Page pdfPage = renderer.openPage(currentPage)) {
                    // Page sizes are in points (1/72 inch): render at the screen's density.
                    float scale = getResources().getDisplayMetrics().densityDpi / 72f;
                    int width = Math.max(1, Math.round(pdfPage.getWidth() * scale));
                    int height = Math.max(1, Math.round(pdfPage.getHeight() * scale));
                    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    bitmap.eraseColor(Color.WHITE);
                    pdfPage.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                    pageBitmap = bitmap;
                }
            }
        } catch (IOException e) {
            // An unreadable file leaves the view empty.
            pageCount = 0;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pageBitmap == null || getWidth() == 0) return;
        float scale = (float) getWidth() / pageBitmap.getWidth();
        canvas.drawBitmap(pageBitmap, new Rect(0, 0, pageBitmap.getWidth(), pageBitmap.getHeight()),
                new RectF(0, 0, getWidth(), pageBitmap.getHeight() * scale), paint);
    }

    public class Configurator {
        private final File file;
        private int defaultPage = 0;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator defaultPage(int page) {
            defaultPage = page;
            return this;
        }

        public void load() {
            PDFView.this.load(file, defaultPage);
        }
    }
}
