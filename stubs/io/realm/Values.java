// Part of the in-memory stand-in for the Realm Java library (io.realm:realm-android-library), whose
// native library can't load on a desktop JVM: how stored values compare, as Realm compares them
// (numbers by value whatever their boxed width, strings with or without case, dates by instant).
package io.realm;

import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

final class Values {

    private Values() {
    }

    static boolean equal(Object a, Object b, boolean caseSensitive) {
        if (a == null || b == null) return a == b;
        if (a instanceof Number && b instanceof Number) return compareNumbers((Number) a, (Number) b) == 0;
        if (a instanceof String && b instanceof String) {
            return caseSensitive ? a.equals(b) : ((String) a).equalsIgnoreCase((String) b);
        }
        if (a instanceof Date && b instanceof Date) return ((Date) a).getTime() == ((Date) b).getTime();
        if (a instanceof byte[] && b instanceof byte[]) return Arrays.equals((byte[]) a, (byte[]) b);
        if (a instanceof RealmObject || b instanceof RealmObject) return a == b;
        return a.equals(b);
    }

    private static boolean isIntegral(Number n) {
        return n instanceof Integer || n instanceof Long || n instanceof Short || n instanceof Byte;
    }

    static int compareNumbers(Number a, Number b) {
        if (isIntegral(a) && isIntegral(b)) return Long.compare(a.longValue(), b.longValue());
        return Double.compare(a.doubleValue(), b.doubleValue());
    }

    /** Order of two values of one field for sorts, min and max; null comes first. */
    static int compare(Object a, Object b) {
        if (a == b) return 0;
        if (a == null) return -1;
        if (b == null) return 1;
        if (a instanceof Number && b instanceof Number) return compareNumbers((Number) a, (Number) b);
        if (a instanceof Date && b instanceof Date) return Long.compare(((Date) a).getTime(), ((Date) b).getTime());
        if (a instanceof Boolean && b instanceof Boolean) return Boolean.compare((Boolean) a, (Boolean) b);
        if (a instanceof String && b instanceof String) return ((String) a).compareTo((String) b);
        throw new IllegalArgumentException("Values of " + a.getClass().getSimpleName() + " can't be ordered.");
    }

    static String fold(String s, boolean caseSensitive) {
        return caseSensitive ? s : s.toLowerCase(Locale.ROOT);
    }

    /** Realm's like(): '?' matches one character, '*' any run of characters. */
    static boolean like(String value, String pattern, boolean caseSensitive) {
        String v = fold(value, caseSensitive);
        String p = fold(pattern, caseSensitive);
        int vi = 0, pi = 0, star = -1, mark = 0;
        while (vi < v.length()) {
            if (pi < p.length() && (p.charAt(pi) == '?' || p.charAt(pi) == v.charAt(vi))) {
                vi++;
                pi++;
            } else if (pi < p.length() && p.charAt(pi) == '*') {
                star = pi++;
                mark = vi;
            } else if (star >= 0) {
                pi = star + 1;
                vi = ++mark;
            } else {
                return false;
            }
        }
        while (pi < p.length() && p.charAt(pi) == '*') pi++;
        return pi == p.length();
    }

    /** A stored copy of a plain value: dates and byte arrays are copied, the rest are immutable. */
    static Object copyValue(Object value) {
        if (value instanceof Date) return new Date(((Date) value).getTime());
        if (value instanceof byte[]) return ((byte[]) value).clone();
        return value;
    }

    /** Realm refuses a condition whose value is of another type than the field's. */
    static void checkKind(ModelInfo.Kind kind, Object value, String field) {
        if (value == null || kind == null) return;
        boolean fits;
        switch (kind) {
            case STRING: fits = value instanceof String; break;
            case NUMBER: fits = value instanceof Number; break;
            case BOOLEAN: fits = value instanceof Boolean; break;
            case DATE: fits = value instanceof Date; break;
            case BINARY: fits = value instanceof byte[]; break;
            default: fits = true;
        }
        if (!fits) {
            throw new IllegalArgumentException("Field '" + field + "': type mismatch, a " + value.getClass().getSimpleName()
                    + " can't be compared with a " + kind.name().toLowerCase(Locale.ROOT) + " field.");
        }
    }
}
