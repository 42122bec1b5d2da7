// Stand-in for io.realm.RealmResults of the Realm Java library (io.realm:realm-android-library),
// whose native library can't load on a desktop JVM; part of the in-memory Realm in stubs/io/realm.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The objects a query found, as a read-only list. Like Realm's, the results are live: when the
 * Realm's objects or lists change (objects added or deleted, a transaction committed or cancelled)
 * the query runs again on the next read. Iterating walks a snapshot, so the loop body may delete.
 */
public class RealmResults<E> extends AbstractList<E> {

    private final RealmQuery<E> query;
    private List<E> rows;
    private long rowsVersion;

    RealmResults(RealmQuery<E> query) {
        this.query = query;
    }

    private List<E> rows() {
        RealmStore store = query.store;
        long version = store == null ? 0 : store.version();
        if (rows == null || version != rowsVersion) {
            rows = query.evaluate();
            rowsVersion = version;
        }
        return rows;
    }

    @Override
    public E get(int location) {
        return rows().get(location);
    }

    @Override
    public int size() {
        return rows().size();
    }

    @Override
    public Iterator<E> iterator() {
        return Collections.unmodifiableList(new ArrayList<>(rows())).iterator();
    }

    /** A query over these results. */
    public RealmQuery<E> where() {
        return RealmQuery.onCollection(this, query.store, modelClass());
    }

    public RealmResults<E> sort(String fieldName) {
        return where().sort(fieldName).findAll();
    }

    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        return where().sort(fieldName, sortOrder).findAll();
    }

    public RealmResults<E> sort(String fieldName1, Sort sortOrder1, String fieldName2, Sort sortOrder2) {
        return where().sort(fieldName1, sortOrder1, fieldName2, sortOrder2).findAll();
    }

    public RealmResults<E> sort(String[] fieldNames, Sort[] sortOrders) {
        return where().sort(fieldNames, sortOrders).findAll();
    }

    /** The first object; throws IndexOutOfBoundsException when there is none. */
    public E first() {
        List<E> r = rows();
        if (r.isEmpty()) throw new IndexOutOfBoundsException("No results were found.");
        return r.get(0);
    }

    public E first(E defaultValue) {
        List<E> r = rows();
        return r.isEmpty() ? defaultValue : r.get(0);
    }

    /** The last object; throws IndexOutOfBoundsException when there is none. */
    public E last() {
        List<E> r = rows();
        if (r.isEmpty()) throw new IndexOutOfBoundsException("No results were found.");
        return r.get(r.size() - 1);
    }

    public E last(E defaultValue) {
        List<E> r = rows();
        return r.isEmpty() ? defaultValue : r.get(r.size() - 1);
    }

    /** Deletes every object in the results from the Realm; false when there was none. */
    public boolean deleteAllFromRealm() {
        List<E> r = new ArrayList<>(rows());
        if (r.isEmpty()) return false;
        Map<RealmStore, List<RealmObject>> byStore = new IdentityHashMap<>();
        for (E e : r) {
            RealmObject o = (RealmObject) e;
            if (o.realmStore == null) continue;
            byStore.computeIfAbsent(o.realmStore, s -> new ArrayList<>()).add(o);
        }
        for (Map.Entry<RealmStore, List<RealmObject>> entry : byStore.entrySet()) {
            entry.getKey().delete(entry.getValue());
        }
        rows = null;
        return true;
    }

    private Class<?> modelClass() {
        if (query.modelClass() != null) return query.modelClass();
        for (E e : rows()) {
            if (e != null) return e.getClass();
        }
        return null;
    }
}
