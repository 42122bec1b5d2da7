package com.bridabex.subtemp.realm;

import com.bridabex.subtemp.SubWayApplication;
import com.bridabex.subtemp.realm.interfaces.DeleteRules;
import com.bridabex.subtemp.realm.interfaces.DeleteRulesVisitor;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import io.realm.Realm;
import io.realm.RealmModel;
import io.realm.RealmObject;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.annotations.PrimaryKey;

/**
 * The app's access to its Realm data: the Realm of the calling thread, write transactions, and
 * the lookups, inserts and deletes the app makes. Deletes cascade through the objects' own
 * DeleteRules unless named "WithoutCascade".
 */
public class RealmService {

    /**
     * The body of a write transaction, run with the Realm it writes to.
     */
    public interface OnTransaction {
        void onTransactionBody(Realm realm);
    }

    private static final RealmService instance = new RealmService();

    /**
     * The Realm each thread opened through getmRealm, for threads that did not register their own.
     */
    private static final ThreadLocal<Realm> threadRealm = new ThreadLocal<>();

    public static RealmService getInstance() {
        return instance;
    }

    /**
     * The Realm of the calling thread: the one a worker registered in
     * SubWayApplication.threadedRealms, or else this thread's default instance, opened on first use.
     */
    public static Realm getmRealm() {
        Realm registered = SubWayApplication.threadedRealms.get(Thread.currentThread().getId());
        if (registered != null && !registered.isClosed()) {
            return registered;
        }
        Realm realm = threadRealm.get();
        if (realm == null || realm.isClosed() || realm.getConfiguration() != Realm.getDefaultConfiguration()) {
            realm = Realm.getDefaultInstance();
            threadRealm.set(realm);
        }
        return realm;
    }

    /**
     * Runs the body in a write transaction of the calling thread's Realm. Inside a transaction
     * already open, the body joins it; otherwise the transaction is committed after the body, or
     * cancelled when the body throws.
     */
    public void update(OnTransaction transaction) {
        Realm realm = getmRealm();
        if (realm.isInTransaction()) {
            transaction.onTransactionBody(realm);
            return;
        }
        realm.beginTransaction();
        try {
            transaction.onTransactionBody(realm);
            realm.commitTransaction();
        } catch (RuntimeException | Error e) {
            if (realm.isInTransaction()) {
                realm.cancelTransaction();
            }
            throw e;
        }
    }

    /**
     * Creates a stored object with a new primary key: a random UUID for a String key, the next
     * free number for a numeric key. Must run inside a write transaction.
     */
    public <E extends RealmModel> E createObject(Class<E> clazz) {
        Field key = primaryKeyField(clazz);
        if (key == null) {
            return getmRealm().createObject(clazz);
        }
        Class<?> type = key.getType();
        if (type == String.class) {
            return getmRealm().createObject(clazz, UUID.randomUUID().toString());
        }
        if (type == long.class || type == Long.class) {
            return getmRealm().createObject(clazz, nextKey(clazz));
        }
        return getmRealm().createObject(clazz, getNextKey(clazz));
    }

    /**
     * Creates a stored object with the given primary key. Must run inside a write transaction.
     */
    public <E extends RealmModel> E createObject(Class<E> clazz, Object primaryKeyValue) {
        return getmRealm().createObject(clazz, primaryKeyValue);
    }

    /**
     * One more than the largest numeric primary key stored for the class, 1 when there is none.
     */
    public int getNextKey(Class<? extends RealmModel> clazz) {
        return (int) nextKey(clazz);
    }

    /**
     * One more than the largest numeric primary key stored for the class, 1 when there is none,
     * in the full long range.
     */
    private long nextKey(Class<? extends RealmModel> clazz) {
        Field key = primaryKeyField(clazz);
        long max = 0;
        for (RealmModel object : getmRealm().where(clazz).findAll()) {
            Object value = fieldValue(key, object);
            if (value instanceof Number && ((Number) value).longValue() > max) {
                max = ((Number) value).longValue();
            }
        }
        return max + 1;
    }

    public <E extends RealmModel> RealmResults<E> findAll(Class<E> clazz) {
        return getmRealm().where(clazz).findAll();
    }

    /**
     * The stored objects of the class whose field (a path such as "store.id" may be given) equals
     * the value.
     */
    public <E extends RealmModel> RealmResults<E> findAll(String fieldName, Object value, Class<E> clazz) {
        RealmQuery<E> query = getmRealm().where(clazz);
        equalTo(query, fieldName, value);
        return query.findAll();
    }

    /**
     * The first stored object whose field equals the value, as the live object (not a copy), or
     * null.
     */
    public <E extends RealmModel> E findNoCopy(String fieldName, Object value, Class<E> clazz) {
        RealmQuery<E> query = getmRealm().where(clazz);
        equalTo(query, fieldName, value);
        return query.findFirst();
    }

    /**
     * The first stored object matching every field-value pair, as the live object, or null.
     */
    public <E extends RealmModel> E findNoCopy(Map<String, ?> constraints, Class<E> clazz) {
        RealmQuery<E> query = getmRealm().where(clazz);
        for (Map.Entry<String, ?> constraint : constraints.entrySet()) {
            equalTo(query, constraint.getKey(), constraint.getValue());
        }
        return query.findFirst();
    }

    /**
     * A detached copy of a stored object, with everything it links to, that stays readable
     * outside of its Realm and thread.
     */
    public <E extends RealmModel> E copy(E object) {
        return getmRealm().copyFromRealm(object);
    }

    public void insert(final Collection<? extends RealmModel> objects) {
        update(realm -> realm.insert(objects));
    }

    public void insertOrUpdate(final RealmModel object) {
        update(realm -> realm.insertOrUpdate(object));
    }

    public void insertOrUpdate(final Collection<? extends RealmModel> objects) {
        update(realm -> realm.insertOrUpdate(objects));
    }

    public void createOrUpdate(final RealmModel object) {
        update(realm -> realm.copyToRealmOrUpdate(object));
    }

    /**
     * Deletes the object by its delete rules; a detached copy deletes the stored object with its
     * primary key.
     */
    public void delete(final RealmModel object) {
        update(realm -> cascadeDelete(managed(realm, object)));
    }

    /**
     * Deletes every stored object of the class, each by its delete rules.
     */
    public void cascadeDeleteAll(final Class<? extends RealmModel> clazz) {
        update(realm -> {
            for (RealmModel object : new ArrayList<>(realm.where(clazz).findAll())) {
                cascadeDelete(object);
            }
        });
    }

    /**
     * Deletes each object of the list by its delete rules.
     */
    public void deleteList(final List<? extends RealmModel> objects) {
        update(realm -> {
            for (RealmModel object : new ArrayList<>(objects)) {
                cascadeDelete(managed(realm, object));
            }
        });
    }

    public void deleteAllWithoutCascade(final Class<? extends RealmModel> clazz) {
        update(realm -> realm.delete(clazz));
    }

    public void deleteWithoutCascade(final Collection<? extends RealmModel> objects) {
        update(realm -> {
            for (RealmModel object : new ArrayList<>(objects)) {
                RealmModel stored = managed(realm, object);
                if (stored != null) {
                    ((RealmObject) stored).deleteFromRealm();
                }
            }
        });
    }

    public void deleteWithoutCascade(final String fieldName, final Object value, final Class<? extends RealmModel> clazz) {
        update(realm -> {
            RealmQuery<? extends RealmModel> query = realm.where(clazz);
            equalTo(query, fieldName, value);
            query.findAll().deleteAllFromRealm();
        });
    }

    private void cascadeDelete(RealmModel object) {
        if (object == null) {
            return;
        }
        if (object instanceof DeleteRules) {
            ((DeleteRules) object).delete(new DeleteRulesVisitor());
        } else {
            ((RealmObject) object).deleteFromRealm();
        }
    }

    /**
     * The stored object itself, found by primary key when a detached copy is given; null when
     * nothing is stored under that key.
     */
    @SuppressWarnings("unchecked")
    private <E extends RealmModel> E managed(Realm realm, E object) {
        if (((RealmObject) object).isManaged()) {
            return object;
        }
        Field key = primaryKeyField(object.getClass());
        if (key == null) {
            return null;
        }
        RealmQuery<E> query = realm.where((Class<E>) object.getClass());
        equalTo(query, key.getName(), fieldValue(key, object));
        return query.findFirst();
    }

    private static void equalTo(RealmQuery<?> query, String fieldName, Object value) {
        if (value == null) {
            query.isNull(fieldName);
        } else if (value instanceof String) {
            query.equalTo(fieldName, (String) value);
        } else if (value instanceof Integer) {
            query.equalTo(fieldName, (Integer) value);
        } else if (value instanceof Long) {
            query.equalTo(fieldName, (Long) value);
        } else if (value instanceof Short) {
            query.equalTo(fieldName, (Short) value);
        } else if (value instanceof Boolean) {
            query.equalTo(fieldName, (Boolean) value);
        } else if (value instanceof Double) {
            query.equalTo(fieldName, (Double) value);
        } else if (value instanceof Float) {
            query.equalTo(fieldName, (Float) value);
        } else if (value instanceof Date) {
            query.equalTo(fieldName, (Date) value);
        } else {
            throw new IllegalArgumentException("Unsupported value type for " + fieldName + ": " + value.getClass());
        }
    }

    private static Field primaryKeyField(Class<?> clazz) {
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(PrimaryKey.class)) {
                    return field;
                }
            }
        }
        return null;
    }

    private static Object fieldValue(Field field, Object object) {
        try {
            field.setAccessible(true);
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
