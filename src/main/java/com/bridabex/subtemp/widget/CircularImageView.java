/*
 * Draws an ImageView's image cut to a circle that fits the view's shorter side, then a ring on top
 * of it. The border setters call invalidate so the next onDraw uses the new values. The public
 * disabled flag does not, so callers must invalidate after changing it. By default the ring is
 * white and has no width.
 */
package com.bridabex.subtemp.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image cut to a circle, with an optional ring around it. A disabled image is drawn grey and
 * faded; set disabled, then invalidate.
 */
public class CircularImageView extends AppCompatImageView {

    public boolean disabled = false;

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint disabledPaint = new Paint();
    private final Path clipPath = new Path();
    private int borderWidth = 0;

    public CircularImageView(Context context) {
        this(context, null);
    }

    public CircularImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        // Saturation 0 turns every colour grey; together with alpha 128, about half, the disabled
        // layer comes out grey and faded.
        ColorMatrix greyscale = new ColorMatrix();
        greyscale.setSaturation(0f);
        disabledPaint.setColorFilter(new ColorMatrixColorFilter(greyscale));
        disabledPaint.setAlpha(128);
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    /**
     * Width of the ring in pixels; 0 draws none.
     */
    public void setBorderWidth(int width) {
        borderWidth = width;
        borderPaint.setStrokeWidth(width);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        // The radius is half the shorter side: a 200×120 px view gets a circle of radius 60
        // centred at (100, 60).
        float radius = Math.min(getWidth(), getHeight()) / 2f;

        // When disabled, saveLayer sends the clipped image to an offscreen layer, and
        // disabledPaint's filter and alpha are applied when that layer is restored. Otherwise a
        // plain save is enough to undo the clip.
        int saved = disabled ? canvas.saveLayer(0, 0, getWidth(), getHeight(), disabledPaint) : canvas.save();
        // The Path is a field that is reset on each draw, so onDraw makes no new Path.
        clipPath.reset();
        clipPath.addCircle(centerX, centerY, radius, Path.Direction.CW);
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        // The canvas is restored before the ring is drawn, so the ring is neither clipped nor
        // greyed.
        canvas.restoreToCount(saved);

        if (borderWidth > 0) {
            // A stroke is centred on its circle, so the radius is pulled in by half the width.
            // With width 8 and radius 60 the ring is drawn at 56 and covers 52 to 60, inside the
            // view.
            canvas.drawCircle(centerX, centerY, radius - borderWidth / 2f, borderPaint);
        }
    }
}
