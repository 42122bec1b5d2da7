package com.bridabex.subtemp.reportview.pdf;

import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;

import java.util.ArrayList;
import java.util.List;

/**
 * One report page. The layout is done in units of 1/scale point: the page is pageWidth x
 * pageHeight of them (the given size times scale), so a text of scale * 9 units prints at 9 points.
 * Its vertical layouts are drawn one below the other inside the margins.
 */
public class PDFPage {
    public final float pageWidth;
    public final float pageHeight;
    public final float scale;
    public float leftMargin;
    public float rightMargin;
    public float topMargin;
    public float bottomMargin;
    private final List<VerticalLinearLayout> layouts = new ArrayList<>();

    public PDFPage(float width, float height, float scale) {
        this.scale = scale;
        this.pageWidth = width * scale;
        this.pageHeight = height * scale;
        this.leftMargin = 20 * scale;
        this.rightMargin = 20 * scale;
        this.topMargin = 20 * scale;
        this.bottomMargin = 20 * scale;
    }

    public PDFPage(int width, int height, float scale) {
        this((float) width, (float) height, scale);
    }

    public float getContentWidth() {
        return pageWidth - leftMargin - rightMargin;
    }

    public VerticalLinearLayout addVerticalLinearLayout() {
        VerticalLinearLayout layout = new VerticalLinearLayout();
        layouts.add(layout);
        return layout;
    }

    public List<VerticalLinearLayout> getLayouts() {
        return layouts;
    }

    /**
     * Adds the page to the document and draws it there.
     */
    public void drawInto(PdfDocument document, int pageNumber) {
        PdfDocument.PageInfo info = new PdfDocument.PageInfo.Builder(
                Math.round(pageWidth / scale), Math.round(pageHeight / scale), pageNumber).create();
        PdfDocument.Page page = document.startPage(info);
        draw(page.getCanvas());
        document.finishPage(page);
    }

    public void draw(Canvas canvas) {
        canvas.save();
        canvas.scale(1 / scale, 1 / scale);
        float y = topMargin;
        List<ZYDrawable> nested = new ArrayList<>();
        for (VerticalLinearLayout layout : layouts) {
            nested.addAll(layout.getDrawables());
        }
        for (VerticalLinearLayout layout : layouts) {
            // A layout that another one holds (a footer) is drawn by that one.
            if (nested.contains(layout)) continue;
            float height = layout.height(getContentWidth());
            layout.draw(canvas, leftMargin, y, getContentWidth(), height);
            y += height;
        }
        canvas.restore();
    }
}
