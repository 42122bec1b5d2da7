// Stand-in for io.realm.Sort of the Realm Java library (io.realm:realm-android-library), whose
// native library can't load on a desktop JVM; part of the in-memory Realm in stubs/io/realm.
package io.realm;

/** The order of a sort. */
public enum Sort {
    ASCENDING(true),
    DESCENDING(false);

    private final boolean value;

    Sort(boolean value) {
        this.value = value;
    }

    /** True for ascending. */
    public boolean getValue() {
        return value;
    }
}
