// Stand-in for io.realm.Case of the Realm Java library (io.realm:realm-android-library), whose
// native library can't load on a desktop JVM; part of the in-memory Realm in stubs/io/realm.
package io.realm;

/** Whether string conditions tell upper from lower case. */
public enum Case {
    SENSITIVE(true),
    INSENSITIVE(false);

    private final boolean value;

    Case(boolean value) {
        this.value = value;
    }

    /** True when the comparison is case-sensitive. */
    public boolean getValue() {
        return value;
    }
}
