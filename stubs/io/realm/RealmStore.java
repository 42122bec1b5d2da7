// Part of the in-memory stand-in for the Realm Java library (io.realm:realm-android-library), whose
// native library can't load on a desktop JVM: the data of one Realm file, held in memory for the
// life of the process and shared by every Realm instance opened on the same configuration.
package io.realm;

import io.realm.exceptions.RealmPrimaryKeyConstraintException;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

final class RealmStore {

    private static final Map<String, RealmStore> STORES = new HashMap<>();

    /** The stored objects of each class, in the order they were added. Guarded by this. */
    private final Map<Class<?>, ArrayList<RealmObject>> tables = new LinkedHashMap<>();
    /** Held by the thread whose Realm is in a write transaction; one writer at a time, as in Realm. */
    final ReentrantLock writeLock = new ReentrantLock();
    /** Bumped on every change to what the tables or lists hold; live results re-run their query when it moves. */
    private volatile long version;
    /** The state at beginTransaction, put back by cancelTransaction. */
    private Snapshot snapshot;

    static RealmStore forConfiguration(RealmConfiguration configuration) {
        synchronized (STORES) {
            RealmStore store = STORES.get(configuration.getPath());
            if (store == null) {
                store = new RealmStore();
                STORES.put(configuration.getPath(), store);
            }
            return store;
        }
    }

    static boolean drop(RealmConfiguration configuration) {
        synchronized (STORES) {
            return STORES.remove(configuration.getPath()) != null;
        }
    }

    long version() {
        return version;
    }

    void changed() {
        version++;
    }

    boolean isInTransactionOnThisThread() {
        return writeLock.isHeldByCurrentThread();
    }

    void checkInTransaction() {
        if (!writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
    }

    synchronized Set<Class<?>> classes() {
        return new LinkedHashSet<>(tables.keySet());
    }

    /** A copy of the objects of one class, safe to walk while the table changes. */
    synchronized List<RealmObject> all(Class<?> type) {
        ArrayList<RealmObject> table = tables.get(type);
        return table == null ? new ArrayList<>() : new ArrayList<>(table);
    }

    synchronized boolean isEmpty() {
        for (ArrayList<RealmObject> table : tables.values()) {
            if (!table.isEmpty()) return false;
        }
        return true;
    }

    private ArrayList<RealmObject> table(Class<?> type) {
        ArrayList<RealmObject> table = tables.get(type);
        if (table == null) {
            table = new ArrayList<>();
            tables.put(type, table);
        }
        return table;
    }

    synchronized RealmObject findByPrimaryKey(ModelInfo info, Object key) {
        ArrayList<RealmObject> table = tables.get(info.type);
        if (table == null) return null;
        for (RealmObject o : table) {
            if (Values.equal(info.primaryKeyOf(o), key, true)) return o;
        }
        return null;
    }

    // ---- creating ----

    /** createObject: a new object of the class, its constructor's values kept, stored and managed. */
    RealmObject create(Class<?> type, boolean withKey, Object key) {
        checkInTransaction();
        ModelInfo info = ModelInfo.of(type);
        RealmObject object = (RealmObject) info.newInstance();
        synchronized (this) {
            if (withKey) {
                Object value = info.convertKey(key);
                if (findByPrimaryKey(info, value) != null) {
                    throw new RealmPrimaryKeyConstraintException("Primary key value already exists: " + value + " .");
                }
                ModelInfo.set(info.primaryKey, object, value);
            }
            add(info, object);
        }
        return object;
    }

    private void add(ModelInfo info, RealmObject object) {
        object.realmStore = this;
        object.realmRemoved = false;
        table(info.type).add(object);
        for (Field f : info.persisted) {
            if (ModelInfo.kindOf(f) != ModelInfo.Kind.LIST) continue;
            RealmList<?> value = (RealmList<?>) ModelInfo.get(f, object);
            if (value == null || value.owner != object) {
                // A managed object's list is never null, and is its own (a constructor's list is copied in).
                RealmList<Object> own = newOwnedList(object, f);
                if (value != null) {
                    Map<Object, Object> done = new IdentityHashMap<>();
                    for (Object element : new ArrayList<Object>(value.data)) own.data.add(adopt(element, done));
                }
                ModelInfo.set(f, object, own);
            }
        }
        changed();
    }

    private RealmList<Object> newOwnedList(RealmObject owner, Field f) {
        RealmList<Object> list = new RealmList<>();
        list.store = this;
        list.owner = owner;
        list.elementClass = ModelInfo.elementClass(f);
        return list;
    }

    /**
     * copyToRealm / copyToRealmOrUpdate / insert / insertOrUpdate of one object and what it links to.
     * A managed object of this store is kept as it is; an unmanaged one is copied into a new stored
     * object, or, with update and a primary key already held, into the stored object with that key.
     */
    synchronized RealmObject copyIn(RealmObject source, boolean update, Map<Object, Object> done) {
        if (source == null) return null;
        if (source.realmStore == this) {
            if (source.realmRemoved) {
                throw new IllegalArgumentException("Only valid managed objects can be copied into Realm: this one was deleted.");
            }
            return source;
        }
        Object already = done.get(source);
        if (already != null) return (RealmObject) already;
        ModelInfo info = ModelInfo.of(source.getClass());
        RealmObject target = null;
        if (info.primaryKey != null) {
            Object key = ModelInfo.get(info.primaryKey, source);
            RealmObject existing = findByPrimaryKey(info, key);
            if (existing != null) {
                if (!update) {
                    throw new RealmPrimaryKeyConstraintException("Primary key value already exists: " + key + " .");
                }
                target = existing;
            }
        }
        boolean isNew = target == null;
        if (isNew) target = (RealmObject) info.newInstance();
        done.put(source, target);
        for (Field f : info.persisted) {
            Object value = ModelInfo.get(f, source);
            switch (ModelInfo.kindOf(f)) {
                case LINK:
                    value = value instanceof RealmObject ? copyIn((RealmObject) value, update, done) : null;
                    break;
                case LIST: {
                    RealmList<Object> list = newOwnedList(target, f);
                    if (value != null) {
                        for (Object element : (RealmList<?>) value) {
                            list.data.add(element instanceof RealmObject ? copyIn((RealmObject) element, update, done) : Values.copyValue(element));
                        }
                    }
                    value = list;
                    break;
                }
                default:
                    value = Values.copyValue(value);
            }
            ModelInfo.set(f, target, value);
        }
        if (isNew) add(info, target);
        changed();
        return target;
    }

    /** copyFromRealm: an unmanaged deep copy, links and lists copied too, down to maxDepth. */
    synchronized Object copyOut(RealmObject source, int depth, int maxDepth, Map<Object, Object> done) {
        Object already = done.get(source);
        if (already != null) return already;
        ModelInfo info = ModelInfo.of(source.getClass());
        Object copy = info.newInstance();
        done.put(source, copy);
        for (Field f : info.persisted) {
            Object value = ModelInfo.get(f, source);
            switch (ModelInfo.kindOf(f)) {
                case LINK:
                    value = value instanceof RealmObject && ((RealmObject) value).isValid() && depth < maxDepth
                            ? copyOut((RealmObject) value, depth + 1, maxDepth, done) : null;
                    break;
                case LIST: {
                    if (value == null || depth >= maxDepth) {
                        value = depth >= maxDepth ? null : new RealmList<>();
                        break;
                    }
                    RealmList<Object> list = new RealmList<>();
                    for (Object element : (RealmList<?>) value) {
                        list.data.add(element instanceof RealmObject ? copyOut((RealmObject) element, depth + 1, maxDepth, done) : Values.copyValue(element));
                    }
                    value = list;
                    break;
                }
                default:
                    value = Values.copyValue(value);
            }
            ModelInfo.set(f, copy, value);
        }
        return copy;
    }

    /**
     * What Realm does when a managed object's setter is given an unmanaged value: the linked object
     * is copied in (or updated by its primary key), and a list given from elsewhere is copied into
     * a list of the object's own. Run at commit over every stored object.
     */
    private void adoptLinks() {
        Map<Object, Object> done = new IdentityHashMap<>();
        for (ArrayList<RealmObject> table : new ArrayList<>(tables.values())) {
            for (RealmObject object : new ArrayList<>(table)) {
                ModelInfo info = ModelInfo.of(object.getClass());
                for (Field f : info.persisted) {
                    ModelInfo.Kind kind = ModelInfo.kindOf(f);
                    if (kind == ModelInfo.Kind.LINK) {
                        Object value = ModelInfo.get(f, object);
                        if (value instanceof RealmObject && ((RealmObject) value).realmStore != this) {
                            RealmObject linked = (RealmObject) value;
                            boolean keyed = ModelInfo.of(linked.getClass()).primaryKey != null;
                            ModelInfo.set(f, object, copyIn(linked, keyed, done));
                        }
                    } else if (kind == ModelInfo.Kind.LIST) {
                        RealmList<?> value = (RealmList<?>) ModelInfo.get(f, object);
                        if (value == null || value.owner != object || value.store != this) {
                            RealmList<Object> own = newOwnedList(object, f);
                            if (value != null) {
                                for (Object element : new ArrayList<Object>(value.data)) {
                                    own.data.add(adopt(element, done));
                                }
                            }
                            ModelInfo.set(f, object, own);
                        } else {
                            for (int i = 0; i < value.data.size(); i++) {
                                Object element = value.data.get(i);
                                Object adopted = adopt(element, done);
                                if (adopted != element) ((List<Object>) value.data).set(i, adopted);
                            }
                        }
                    }
                }
            }
        }
    }

    /** An element going into a managed list: an unmanaged object is copied in (updated by key when it has one). */
    synchronized Object adopt(Object element, Map<Object, Object> done) {
        if (element instanceof RealmObject && ((RealmObject) element).realmStore != this) {
            RealmObject object = (RealmObject) element;
            return copyIn(object, ModelInfo.of(object.getClass()).primaryKey != null, done);
        }
        return element;
    }

    // ---- deleting ----

    /** Deletes the given stored objects; links to them become null and lists drop them, as in Realm. */
    synchronized void delete(Collection<? extends RealmObject> objects) {
        checkInTransaction();
        Set<RealmObject> gone = java.util.Collections.newSetFromMap(new IdentityHashMap<RealmObject, Boolean>());
        for (RealmObject o : objects) {
            if (o.realmStore != this || o.realmRemoved) continue;
            ArrayList<RealmObject> table = tables.get(o.getClass());
            if (table != null) removeIdentity(table, o);
            o.realmRemoved = true;
            gone.add(o);
        }
        if (gone.isEmpty()) return;
        for (ArrayList<RealmObject> table : tables.values()) {
            for (RealmObject object : table) {
                ModelInfo info = ModelInfo.of(object.getClass());
                for (Field f : info.persisted) {
                    ModelInfo.Kind kind = ModelInfo.kindOf(f);
                    if (kind == ModelInfo.Kind.LINK) {
                        Object value = ModelInfo.get(f, object);
                        if (value != null && gone.contains(value)) ModelInfo.set(f, object, null);
                    } else if (kind == ModelInfo.Kind.LIST) {
                        RealmList<?> list = (RealmList<?>) ModelInfo.get(f, object);
                        if (list != null) list.data.removeIf(gone::contains);
                    }
                }
            }
        }
        changed();
    }

    synchronized void deleteClass(Class<?> type) {
        delete(all(type));
    }

    synchronized void deleteAll() {
        checkInTransaction();
        for (ArrayList<RealmObject> table : tables.values()) {
            for (RealmObject o : table) o.realmRemoved = true;
            table.clear();
        }
        changed();
    }

    private static void removeIdentity(List<RealmObject> list, RealmObject o) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) == o) {
                list.remove(i);
                return;
            }
        }
    }

    // ---- transactions ----

    /** Takes the write lock and records the state to go back to. */
    void begin() {
        writeLock.lock();
        synchronized (this) {
            snapshot = new Snapshot();
        }
    }

    void commit() {
        try {
            synchronized (this) {
                adoptLinks();
                snapshot = null;
                changed();
            }
        } finally {
            writeLock.unlock();
        }
    }

    void cancel() {
        try {
            synchronized (this) {
                if (snapshot != null) snapshot.restore();
                snapshot = null;
                changed();
            }
        } finally {
            writeLock.unlock();
        }
    }

    /** Every stored object's field values and every stored list's elements at one moment. */
    private final class Snapshot {
        private final Map<Class<?>, ArrayList<RealmObject>> savedTables = new LinkedHashMap<>();
        private final Map<RealmObject, Object[]> values = new IdentityHashMap<>();
        private final Map<RealmList<?>, ArrayList<Object>> lists = new IdentityHashMap<>();

        Snapshot() {
            for (Map.Entry<Class<?>, ArrayList<RealmObject>> e : tables.entrySet()) {
                savedTables.put(e.getKey(), new ArrayList<>(e.getValue()));
                for (RealmObject object : e.getValue()) {
                    List<Field> fields = ModelInfo.of(object.getClass()).persisted;
                    Object[] saved = new Object[fields.size()];
                    for (int i = 0; i < saved.length; i++) {
                        Object value = ModelInfo.get(fields.get(i), object);
                        saved[i] = value instanceof Date ? new Date(((Date) value).getTime()) : value;
                        if (value instanceof RealmList) {
                            lists.put((RealmList<?>) value, new ArrayList<Object>(((RealmList<?>) value).data));
                        }
                    }
                    values.put(object, saved);
                }
            }
        }

        void restore() {
            for (ArrayList<RealmObject> table : tables.values()) {
                for (RealmObject object : table) {
                    if (!values.containsKey(object)) object.realmRemoved = true;
                }
            }
            tables.clear();
            tables.putAll(savedTables);
            for (Map.Entry<RealmObject, Object[]> e : values.entrySet()) {
                RealmObject object = e.getKey();
                List<Field> fields = ModelInfo.of(object.getClass()).persisted;
                Object[] saved = e.getValue();
                for (int i = 0; i < saved.length; i++) {
                    ModelInfo.set(fields.get(i), object, saved[i]);
                }
                object.realmStore = RealmStore.this;
                object.realmRemoved = false;
            }
            for (Map.Entry<RealmList<?>, ArrayList<Object>> e : lists.entrySet()) {
                @SuppressWarnings("unchecked")
                List<Object> data = (List<Object>) e.getKey().data;
                data.clear();
                data.addAll(e.getValue());
            }
        }
    }
}
