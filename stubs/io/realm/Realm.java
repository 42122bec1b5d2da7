// Stand-in for io.realm.Realm of the Realm Java library (io.realm:realm-android-library), whose
// native library can't load on a desktop JVM: an in-memory Realm (stubs/io/realm) holding the
// model objects themselves, with write transactions that commit or roll back.
package io.realm;

import android.content.Context;

import io.realm.exceptions.RealmException;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * One thread's handle on a Realm. As in Realm, getDefaultInstance()/getInstance() give a thread the
 * same instance again while it is open (counting the opens), and close() undoes one open; the
 * instance is closed when every open is undone. All instances on one configuration share one
 * store; one thread at a time may be in a write transaction on it (others wait in
 * beginTransaction). Managed objects are the stored instances themselves: changes made to them in
 * a transaction are seen by later queries, and cancelTransaction puts back every stored object,
 * field and list as they were at beginTransaction.
 */
public class Realm {

    /** The directory given by init(Context), used by new configurations. */
    static volatile File filesDirectory;
    private static volatile RealmConfiguration defaultConfiguration;

    /** Each thread's open instances, by file name. */
    private static final ThreadLocal<Map<String, Realm>> OPEN = ThreadLocal.withInitial(HashMap::new);

    private final RealmConfiguration configuration;
    private final RealmStore store;
    private final Map<String, Realm> openOnThread;
    private int openCount;
    private boolean closed;
    private boolean inTransaction;

    private Realm(RealmConfiguration configuration, Map<String, Realm> openOnThread) {
        this.configuration = configuration;
        this.store = RealmStore.forConfiguration(configuration);
        this.openOnThread = openOnThread;
    }

    /** Sets the directory of the default Realm to the app's files directory. */
    public static synchronized void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Non-null context required.");
        }
        filesDirectory = context.getFilesDir();
        defaultConfiguration = new RealmConfiguration.Builder().build();
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        defaultConfiguration = configuration;
    }

    /** The default configuration: "default.realm", in the directory given to init if it was called. */
    public static RealmConfiguration getDefaultConfiguration() {
        RealmConfiguration c = defaultConfiguration;
        if (c == null) {
            synchronized (Realm.class) {
                if (defaultConfiguration == null) {
                    defaultConfiguration = new RealmConfiguration.Builder().build();
                }
                c = defaultConfiguration;
            }
        }
        return c;
    }

    public static Realm getDefaultInstance() {
        return getInstance(getDefaultConfiguration());
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        Map<String, Realm> open = OPEN.get();
        synchronized (open) {
            Realm realm = open.get(configuration.getPath());
            if (realm == null) {
                realm = new Realm(configuration, open);
                open.put(configuration.getPath(), realm);
            }
            realm.openCount++;
            return realm;
        }
    }

    /** Drops all data of the configuration's Realm; true if it held any store. */
    public static boolean deleteRealm(RealmConfiguration configuration) {
        return RealmStore.drop(configuration);
    }

    public RealmConfiguration getConfiguration() {
        return configuration;
    }

    public String getPath() {
        return configuration.getPath();
    }

    public boolean isClosed() {
        return closed;
    }

    /** True when the Realm holds no objects. */
    public boolean isEmpty() {
        checkOpen();
        return store.isEmpty();
    }

    /** Undoes one open; the last one closes the instance, rolling back a transaction still open. */
    public void close() {
        synchronized (openOnThread) {
            if (closed) return;
            openCount--;
            if (openCount > 0) return;
            if (inTransaction) cancelTransaction();
            closed = true;
            if (openOnThread.get(configuration.getPath()) == this) {
                openOnThread.remove(configuration.getPath());
            }
        }
    }

    // ---- transactions ----

    public boolean isInTransaction() {
        return !closed && inTransaction;
    }

    /** Starts a write transaction, waiting while another thread is in one. */
    public void beginTransaction() {
        checkOpen();
        if (inTransaction) {
            throw new IllegalStateException("The Realm is already in a write transaction in " + getPath());
        }
        store.begin();
        inTransaction = true;
    }

    public void commitTransaction() {
        checkOpen();
        checkInTransaction();
        inTransaction = false;
        store.commit();
    }

    /** Puts back everything as it was at beginTransaction. */
    public void cancelTransaction() {
        checkOpen();
        checkInTransaction();
        inTransaction = false;
        store.cancel();
    }

    /** Runs the transaction and commits it; if it throws, the transaction is cancelled and the exception goes on. */
    public void executeTransaction(Transaction transaction) {
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction should not be null");
        }
        beginTransaction();
        try {
            transaction.execute(this);
            commitTransaction();
        } catch (Throwable e) {
            if (isInTransaction()) {
                cancelTransaction();
            }
            throw e;
        }
    }

    // ---- queries ----

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return RealmQuery.onTable(store, clazz);
    }

    // ---- writing ----

    /** Creates and stores an object of a class without a primary key. */
    public <E extends RealmModel> E createObject(Class<E> clazz) {
        checkWrite();
        ModelInfo info = ModelInfo.of(clazz);
        if (info.primaryKey != null) {
            throw new RealmException("'" + clazz.getSimpleName() + "' has a primary key, use 'createObject(Class<E>, Object)' instead.");
        }
        return clazz.cast(store.create(clazz, false, null));
    }

    /** Creates and stores an object with the given primary key; the key must not be taken. */
    public <E extends RealmModel> E createObject(Class<E> clazz, Object primaryKeyValue) {
        checkWrite();
        ModelInfo info = ModelInfo.of(clazz);
        if (info.primaryKey == null) {
            throw new RealmException("'" + clazz.getSimpleName() + "' has no primary key defined, use 'createObject(Class<E>)' instead.");
        }
        return clazz.cast(store.create(clazz, true, primaryKeyValue));
    }

    /** Copies an unmanaged object (and what it links to) into the Realm; a taken primary key throws. */
    public <E extends RealmModel> E copyToRealm(E object) {
        checkWrite();
        return copyIn(object, false);
    }

    public <E extends RealmModel> List<E> copyToRealm(Iterable<E> objects) {
        checkWrite();
        List<E> out = new ArrayList<>();
        Map<Object, Object> done = new IdentityHashMap<>();
        for (E object : objects) out.add(copyIn(object, false, done));
        return out;
    }

    /** Like copyToRealm, but an object whose primary key is taken updates the stored one. */
    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        checkWrite();
        checkHasPrimaryKey(object);
        return copyIn(object, true);
    }

    public <E extends RealmModel> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        checkWrite();
        List<E> out = new ArrayList<>();
        Map<Object, Object> done = new IdentityHashMap<>();
        for (E object : objects) {
            checkHasPrimaryKey(object);
            out.add(copyIn(object, true, done));
        }
        return out;
    }

    /** Stores a copy of the object; the object given stays unmanaged. */
    public void insert(RealmModel object) {
        checkWrite();
        copyIn(object, false);
    }

    public void insert(Collection<? extends RealmModel> objects) {
        checkWrite();
        Map<Object, Object> done = new IdentityHashMap<>();
        for (RealmModel object : objects) copyIn(object, false, done);
    }

    /** Stores a copy of the object, updating the stored object with its primary key if there is one. */
    public void insertOrUpdate(RealmModel object) {
        checkWrite();
        copyIn(object, ModelInfo.of(object.getClass()).primaryKey != null);
    }

    public void insertOrUpdate(Collection<? extends RealmModel> objects) {
        checkWrite();
        Map<Object, Object> done = new IdentityHashMap<>();
        for (RealmModel object : objects) {
            copyIn(object, ModelInfo.of(object.getClass()).primaryKey != null, done);
        }
    }

    /** An unmanaged deep copy of a stored object. */
    public <E extends RealmModel> E copyFromRealm(E realmObject) {
        return copyFromRealm(realmObject, Integer.MAX_VALUE);
    }

    public <E extends RealmModel> E copyFromRealm(E realmObject, int maxDepth) {
        checkOpen();
        checkValidManaged(realmObject);
        @SuppressWarnings("unchecked")
        E copy = (E) store.copyOut((RealmObject) realmObject, 0, maxDepth, new IdentityHashMap<>());
        return copy;
    }

    public <E extends RealmModel> List<E> copyFromRealm(Iterable<E> realmObjects) {
        return copyFromRealm(realmObjects, Integer.MAX_VALUE);
    }

    public <E extends RealmModel> List<E> copyFromRealm(Iterable<E> realmObjects, int maxDepth) {
        checkOpen();
        List<E> out = new ArrayList<>();
        Map<Object, Object> done = new IdentityHashMap<>();
        for (E object : realmObjects) {
            checkValidManaged(object);
            @SuppressWarnings("unchecked")
            E copy = (E) store.copyOut((RealmObject) object, 0, maxDepth, done);
            out.add(copy);
        }
        return out;
    }

    /** Deletes every object of the class. */
    public void delete(Class<? extends RealmModel> clazz) {
        checkWrite();
        ModelInfo.of(clazz);
        store.deleteClass(clazz);
    }

    /** Deletes every object in the Realm. */
    public void deleteAll() {
        checkWrite();
        store.deleteAll();
    }

    /** The body of executeTransaction. */
    public interface Transaction {
        void execute(Realm realm);
    }

    // ---- checks ----

    private <E> E copyIn(E object, boolean update) {
        return copyIn(object, update, new IdentityHashMap<>());
    }

    @SuppressWarnings("unchecked")
    private <E> E copyIn(E object, boolean update, Map<Object, Object> done) {
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        }
        if (!(object instanceof RealmObject)) {
            ModelInfo.of(object.getClass());
        }
        return (E) store.copyIn((RealmObject) object, update, done);
    }

    private void checkHasPrimaryKey(Object object) {
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        }
        if (ModelInfo.of(object.getClass()).primaryKey == null) {
            throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: " + object.getClass());
        }
    }

    private void checkValidManaged(Object object) {
        if (!(object instanceof RealmObject) || !((RealmObject) object).isManaged() || !((RealmObject) object).isValid()) {
            throw new IllegalArgumentException("Only valid managed objects can be copied from Realm.");
        }
    }

    private void checkOpen() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    private void checkInTransaction() {
        if (!inTransaction) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    private void checkWrite() {
        checkOpen();
        checkInTransaction();
    }
}
