// Stand-in for io.realm.annotations.Ignore of the Realm Java library (io.realm:realm-android-library),
// whose native library can't load on a desktop JVM; part of the in-memory Realm in stubs/io/realm.
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a field that is not stored: copies into and out of the Realm skip it, and a cancelled transaction leaves it as it is. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Ignore {
}
