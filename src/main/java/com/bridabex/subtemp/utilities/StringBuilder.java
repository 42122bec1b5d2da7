/*
 * Wraps a java.lang.StringBuilder so appends can be chained: each append method adds to the
 * wrapped builder and returns this, and toString gives the text built so far.
 */
package com.bridabex.subtemp.utilities;

/**
 * A growing string with the appending calls the report and release-notes pages use.
 */
public class StringBuilder {
    /**
     * Named in full because this class's own name hides java.lang.StringBuilder here.
     */
    private final java.lang.StringBuilder builder;

    public StringBuilder() {
        builder = new java.lang.StringBuilder();
    }

    public StringBuilder(int capacity) {
        builder = new java.lang.StringBuilder(capacity);
    }

    public StringBuilder appendString(String string) {
        builder.append(string);
        return this;
    }

    /**
     * Appends String.format(format, args).
     */
    public StringBuilder appendFormat(String format, Object... args) {
        builder.append(String.format(format, args));
        return this;
    }

    public StringBuilder append(StringBuilder other) {
        // Copies the other builder's text as it is now, so later appends to the other builder do
        // not show up here.
        builder.append(other.builder);
        return this;
    }

    public StringBuilder append(char c) {
        builder.append(c);
        return this;
    }

    @Override
    public String toString() {
        return builder.toString();
    }
}
