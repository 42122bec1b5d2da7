// Stand-in for io.realm.annotations.Index of the Realm Java library (io.realm:realm-android-library),
// whose native library can't load on a desktop JVM; part of the in-memory Realm in stubs/io/realm.
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a field to be indexed. The in-memory stand-in keeps the mark only. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Index {
}
