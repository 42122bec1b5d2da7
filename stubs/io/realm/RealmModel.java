// Stand-in for io.realm.RealmModel of the Realm Java library (io.realm:realm-android-library),
// whose native library can't load on a desktop JVM; part of the in-memory Realm in stubs/io/realm.
package io.realm;

/**
 * The type of every object a Realm stores. In this stand-in a stored class must extend
 * {@link RealmObject}, which carries the object's managed state.
 */
public interface RealmModel {
}
