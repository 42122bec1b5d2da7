// Stand-in for io.realm.exceptions.RealmException of the Realm Java library, whose native library
// can't load on a desktop JVM; part of the in-memory Realm in stubs/io/realm.
package io.realm.exceptions;

/** Thrown when the Realm refuses an operation, such as creating an object the wrong way for its class. */
public class RealmException extends RuntimeException {

    public RealmException(String detailMessage) {
        super(detailMessage);
    }
}
