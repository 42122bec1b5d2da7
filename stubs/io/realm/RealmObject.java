// Stand-in for io.realm.RealmObject of the Realm Java library (io.realm:realm-android-library),
// whose native library can't load on a desktop JVM; part of the in-memory Realm in stubs/io/realm.
package io.realm;

import java.util.Collections;

/**
 * Base class of the stored model classes. A managed object is the very instance the Realm holds,
 * so what a transaction writes to it is what later queries see.
 */
public abstract class RealmObject implements RealmModel {

    /** The store holding this object, or null while it is unmanaged. */
    transient RealmStore realmStore;
    /** Set once the object is deleted (or its creation rolled back): it is then no longer valid. */
    transient boolean realmRemoved;

    public RealmObject() {
    }

    /** True once the object belongs to a Realm, also after it was deleted, as in Realm. */
    public final boolean isManaged() {
        return realmStore != null;
    }

    /** An unmanaged object is always valid; a managed one until it is deleted. */
    public final boolean isValid() {
        return realmStore == null || !realmRemoved;
    }

    /** Deletes this object from its Realm; only inside a write transaction. */
    public final void deleteFromRealm() {
        if (realmStore == null) {
            throw new IllegalArgumentException("Object not managed by Realm, so it cannot be removed.");
        }
        if (realmRemoved) {
            throw new IllegalStateException("Object malformed: missing object in Realm. It was deleted already.");
        }
        realmStore.delete(Collections.singletonList(this));
    }
}
