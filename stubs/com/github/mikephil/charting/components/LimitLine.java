// Stand-in for MPAndroidChart v3.0 (com.github.PhilJay:MPAndroidChart), which is not served here:
// a labelled horizontal line at a value of an axis.
package com.github.mikephil.charting.components;

import android.graphics.Color;

public class LimitLine {
    private final float limit;
    private final String label;
    private int lineColor = Color.rgb(237, 91, 91);

    public LimitLine(float limit, String label) {
        this.limit = limit;
        this.label = label;
    }

    public float getLimit() { return limit; }

    public String getLabel() { return label; }

    public int getLineColor() { return lineColor; }

    public void setLineColor(int color) { lineColor = color; }
}
