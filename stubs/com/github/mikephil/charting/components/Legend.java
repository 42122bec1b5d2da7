// Stand-in for MPAndroidChart v3.0 (com.github.PhilJay:MPAndroidChart), which is not served here:
// the chart's legend; custom entries replace the ones taken from the data sets.
package com.github.mikephil.charting.components;

import java.util.ArrayList;
import java.util.List;

public class Legend {
    public enum LegendForm { CIRCLE }

    private boolean enabled = true;
    private float textSize = 10f;
    private float xEntrySpace = 6f;
    private final List<LegendEntry> customEntries = new ArrayList<>();
    private boolean custom = false;

    public boolean isEnabled() { return enabled; }

    public void setEnabled(boolean enabled) { this.enabled = enabled; }

    /** In dp. */
    public float getTextSize() { return textSize; }

    public void setTextSize(float size) { textSize = size; }

    /** In dp. */
    public float getXEntrySpace() { return xEntrySpace; }

    public void setXEntrySpace(float space) { xEntrySpace = space; }

    public void setCustom(List<LegendEntry> entries) {
        customEntries.clear();
        customEntries.addAll(entries);
        custom = true;
    }

    public boolean isLegendCustom() { return custom; }

    public List<LegendEntry> getCustomEntries() { return customEntries; }
}
