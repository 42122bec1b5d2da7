// Stand-in for AndroidPdfViewer (com.github.barteksc:android-pdf-viewer), which is not served here
// (it needs the native pdfium, and the platform's PdfRenderer does not run under Robolectric
// either). The view keeps the file and the page it was asked to show and draws the file's name and
// that page number; it does not render the page itself.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.io.File;

public class PDFView extends View {
    private File file;
    private int currentPage;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (file == null) return;
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(14f * getResources().getDisplayMetrics().density);
        canvas.drawText(file.getName(), getWidth() / 2f, getHeight() / 2f, paint);
        // pages are counted from 0
        canvas.drawText("page " + (currentPage + 1), getWidth() / 2f, getHeight() / 2f + paint.getTextSize() * 1.5f, paint);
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
            PDFView.this.file = file;
            PDFView.this.currentPage = defaultPage;
            invalidate();
        }
    }
}
