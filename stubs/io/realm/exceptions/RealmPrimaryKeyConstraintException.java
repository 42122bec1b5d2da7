// Stand-in for io.realm.exceptions.RealmPrimaryKeyConstraintException of the Realm Java library,
// whose native library can't load on a desktop JVM; part of the in-memory Realm in stubs/io/realm.
package io.realm.exceptions;

/** Thrown when an object would be stored with a primary key value that another object of its class holds. */
public class RealmPrimaryKeyConstraintException extends RuntimeException {

    public RealmPrimaryKeyConstraintException(String detailMessage) {
        super(detailMessage);
    }
}
