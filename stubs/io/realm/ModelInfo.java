// Part of the in-memory stand-in for the Realm Java library (io.realm:realm-android-library), whose
// native library can't load on a desktop JVM: what the stand-in knows of one model class, read by
// reflection (Realm models are plain classes; Kotlin models keep their properties in backing fields).
package io.realm;

import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.exceptions.RealmException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class ModelInfo {

    /** What a field holds, as far as queries and copies need to know. */
    enum Kind { STRING, NUMBER, BOOLEAN, DATE, BINARY, LINK, LIST, RESULTS, OTHER }

    private static final Map<Class<?>, ModelInfo> CACHE = new ConcurrentHashMap<>();

    final Class<?> type;
    /** The stored fields: all instance fields below RealmObject, less @Ignore and RealmResults ones. */
    final List<Field> persisted;
    /** Every field a query may name, by name. */
    final Map<String, Field> byName;
    final Field primaryKey;
    private final Constructor<?> constructor;

    private ModelInfo(Class<?> type) {
        this.type = type;
        List<Field> stored = new ArrayList<>();
        Map<String, Field> named = new LinkedHashMap<>();
        Field key = null;
        for (Class<?> c = type; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic() || f.getName().contains("$")) {
                    continue;
                }
                if (named.containsKey(f.getName())) {
                    continue;
                }
                f.setAccessible(true);
                named.put(f.getName(), f);
                if (f.isAnnotationPresent(Ignore.class) || kindOf(f) == Kind.RESULTS) {
                    continue;
                }
                stored.add(f);
                if (key == null && f.isAnnotationPresent(PrimaryKey.class)) {
                    key = f;
                }
            }
        }
        this.persisted = Collections.unmodifiableList(stored);
        this.byName = Collections.unmodifiableMap(named);
        this.primaryKey = key;
        try {
            constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
        } catch (NoSuchMethodException e) {
            throw new RealmException("Class '" + type.getName() + "' needs a constructor without arguments.");
        }
    }

    static ModelInfo of(Class<?> type) {
        ModelInfo info = CACHE.get(type);
        if (info == null) {
            // Only classes that extend RealmObject pass this check, so a model class that
            // implements RealmModel and carries @RealmClass is rejected in this stub, while Realm
            // accepts either form of model class.
            if (!RealmObject.class.isAssignableFrom(type)) {
                throw new IllegalArgumentException(type.getName() + " is not part of the schema: it must extend RealmObject.");
            }
            info = new ModelInfo(type);
            CACHE.put(type, info);
        }
        return info;
    }

    Object newInstance() {
        try {
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RealmException("Could not create an object of " + type.getName() + ": " + e);
        }
    }

    Field field(String name) {
        Field f = byName.get(name);
        if (f == null) {
            throw new IllegalArgumentException("Invalid query: field '" + name + "' not found in class '" + type.getSimpleName() + "'.");
        }
        return f;
    }

    static Object get(Field f, Object target) {
        try {
            return f.get(target);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static void set(Field f, Object target, Object value) {
        try {
            f.set(target, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    Object primaryKeyOf(Object object) {
        return primaryKey == null ? null : get(primaryKey, object);
    }

    static Kind kindOf(Field f) {
        Class<?> t = f.getType();
        if (t == String.class) return Kind.STRING;
        if (t == boolean.class || t == Boolean.class) return Kind.BOOLEAN;
        if (t.isPrimitive() && t != char.class) return Kind.NUMBER;
        if (Number.class.isAssignableFrom(t)) return Kind.NUMBER;
        if (Date.class.isAssignableFrom(t)) return Kind.DATE;
        if (t == byte[].class) return Kind.BINARY;
        if (RealmList.class.isAssignableFrom(t)) return Kind.LIST;
        if (RealmResults.class.isAssignableFrom(t)) return Kind.RESULTS;
        if (RealmModel.class.isAssignableFrom(t)) return Kind.LINK;
        return Kind.OTHER;
    }

    /** The element class of a RealmList or RealmResults field, or null when the declaration does not say. */
    static Class<?> elementClass(Field f) {
        Type g = f.getGenericType();
        if (g instanceof ParameterizedType) {
            Type[] args = ((ParameterizedType) g).getActualTypeArguments();
            if (args.length == 1 && args[0] instanceof Class) {
                return (Class<?>) args[0];
            }
        }
        return null;
    }

    /** The class the next step of a dotted path goes on in, or null where it is not a link. */
    static Class<?> linkTarget(Field f) {
        Kind k = kindOf(f);
        if (k == Kind.LINK) return f.getType();
        if (k == Kind.LIST || k == Kind.RESULTS) {
            Class<?> e = elementClass(f);
            return e != null && RealmModel.class.isAssignableFrom(e) ? e : null;
        }
        return null;
    }

    /** Converts a primary key value as given to the type of the key field, as Realm accepts numbers and numeric strings. */
    Object convertKey(Object value) {
        Class<?> t = primaryKey.getType();
        if (value == null) {
            if (t.isPrimitive()) {
                throw new IllegalArgumentException("Primary key field '" + primaryKey.getName() + "' can't be null.");
            }
            return null;
        }
        if (t == String.class) {
            if (!(value instanceof String)) {
                throw new IllegalArgumentException("Primary key field '" + primaryKey.getName() + "' takes a String, not " + value.getClass().getSimpleName() + ".");
            }
            return value;
        }
        long number;
        if (value instanceof Number) {
            number = ((Number) value).longValue();
        } else if (value instanceof String) {
            try {
                number = Long.parseLong((String) value);
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException("Primary key value '" + value + "' is not a number.");
            }
        } else {
            throw new IllegalArgumentException("Primary key field '" + primaryKey.getName() + "' takes a number, not " + value.getClass().getSimpleName() + ".");
        }
        if (t == int.class || t == Integer.class) return (int) number;
        if (t == long.class || t == Long.class) return number;
        if (t == short.class || t == Short.class) return (short) number;
        if (t == byte.class || t == Byte.class) return (byte) number;
        return value;
    }
}
