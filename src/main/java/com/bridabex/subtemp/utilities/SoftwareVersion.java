package com.bridabex.subtemp.utilities;

import java.util.ArrayList;
import java.util.List;

/**
 * A dotted version such as "2.10.1", ordered part by part as numbers: 2.10 comes after 2.9, and
 * missing parts count as 0, so 2.1 equals 2.1.0. A part that is not a number counts as 0.
 */
public class SoftwareVersion implements Comparable<SoftwareVersion> {
    private final List<Integer> parts = new ArrayList<>();
    private final String text;

    public SoftwareVersion(String version) {
        this.text = version;
        if (version != null) {
            for (String part : version.trim().split("\\.")) {
                int value;
                try {
                    value = Integer.parseInt(part.trim());
                } catch (NumberFormatException e) {
                    value = 0;
                }
                parts.add(value);
            }
        }
    }

    /**
     * The version as it was written.
     */
    public String get() {
        return text;
    }

    private int part(int index) {
        return index < parts.size() ? parts.get(index) : 0;
    }

    @Override
    public int compareTo(SoftwareVersion other) {
        int count = Math.max(parts.size(), other.parts.size());
        for (int i = 0; i < count; i++) {
            int difference = Integer.compare(part(i), other.part(i));
            if (difference != 0) {
                return difference;
            }
        }
        return 0;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof SoftwareVersion && compareTo((SoftwareVersion) other) == 0;
    }

    @Override
    public int hashCode() {
        int last = parts.size();
        while (last > 0 && parts.get(last - 1) == 0) {
            last--;
        }
        return parts.subList(0, last).hashCode();
    }
}
