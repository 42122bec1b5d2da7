// Stand-in for MPAndroidChart v3.0 (com.github.PhilJay:MPAndroidChart), which is not served here:
// one point of a line.
package com.github.mikephil.charting.data;

public class Entry {
    private final float x;
    private final float y;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() { return x; }

    public float getY() { return y; }

    @Override
    public String toString() { return "Entry(x=" + x + ", y=" + y + ")"; }
}
