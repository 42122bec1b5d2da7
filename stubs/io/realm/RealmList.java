// Stand-in for io.realm.RealmList of the Realm Java library (io.realm:realm-android-library),
// whose native library can't load on a desktop JVM; part of the in-memory Realm in stubs/io/realm.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;

/**
 * The list a model object holds in a to-many field. Unmanaged, it is a plain list; held by a
 * stored object it is managed: changing it needs a write transaction, and an unmanaged object put
 * into it is copied into the Realm (updated by its primary key when it has one), as in Realm.
 */
public class RealmList<E> extends AbstractList<E> {

    final List<E> data = new ArrayList<>();
    /** The store of the object holding this list, or null while unmanaged. */
    RealmStore store;
    /** The stored object whose field holds this list. */
    Object owner;
    /** The element class, from the field's declaration, when known. */
    Class<?> elementClass;

    public RealmList() {
    }

    @SafeVarargs
    public RealmList(E... objects) {
        Collections.addAll(data, objects);
    }

    @Override
    public E get(int location) {
        return data.get(location);
    }

    @Override
    public int size() {
        return data.size();
    }

    @Override
    public void add(int location, E element) {
        data.add(location, adopted(element));
        changed();
    }

    @Override
    public E set(int location, E element) {
        E previous = data.set(location, adopted(element));
        changed();
        return previous;
    }

    @Override
    public E remove(int location) {
        checkWritable();
        E removed = data.remove(location);
        changed();
        return removed;
    }

    @Override
    public void clear() {
        checkWritable();
        data.clear();
        changed();
    }

    /** False for a list made with new RealmList(), true for one a stored object holds. */
    public boolean isManaged() {
        return store != null;
    }

    /** A list stays valid while the object holding it is stored. */
    public boolean isValid() {
        return store == null || !(owner instanceof RealmObject) || ((RealmObject) owner).isValid();
    }

    /** A query over the elements of this list. */
    public RealmQuery<E> where() {
        return RealmQuery.onCollection(this, store, elementClassOrGuess());
    }

    public RealmResults<E> sort(String fieldName) {
        return where().sort(fieldName).findAll();
    }

    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        return where().sort(fieldName, sortOrder).findAll();
    }

    Class<?> elementClassOrGuess() {
        if (elementClass != null) return elementClass;
        for (E e : data) {
            if (e != null) return e.getClass();
        }
        return null;
    }

    private void checkWritable() {
        if (store != null) store.checkInTransaction();
    }

    @SuppressWarnings("unchecked")
    private E adopted(E element) {
        if (store == null) return element;
        store.checkInTransaction();
        return (E) store.adopt(element, new IdentityHashMap<>());
    }

    private void changed() {
        modCount++;
        if (store != null) store.changed();
    }
}
