// Stand-in for io.realm.RealmConfiguration of the Realm Java library (io.realm:realm-android-library),
// whose native library can't load on a desktop JVM; part of the in-memory Realm in stubs/io/realm.
package io.realm;

import java.io.File;
import java.util.Set;

/**
 * Names a Realm. Every Realm instance opened on a configuration with the same file name shares one
 * in-memory store for the life of the process.
 */
public class RealmConfiguration {

    public static final String DEFAULT_REALM_NAME = "default.realm";

    private final File directory;
    private final String fileName;
    private final long schemaVersion;

    private RealmConfiguration(Builder builder) {
        this.directory = builder.directory;
        this.fileName = builder.fileName;
        this.schemaVersion = builder.schemaVersion;
    }

    public String getRealmFileName() {
        return fileName;
    }

    public String getPath() {
        return directory == null ? fileName : new File(directory, fileName).getAbsolutePath();
    }

    public File getRealmDirectory() {
        return directory;
    }

    public long getSchemaVersion() {
        return schemaVersion;
    }

    /** The model classes this Realm has stored objects of. */
    public Set<Class<? extends RealmModel>> getRealmObjectClasses() {
        @SuppressWarnings({"unchecked", "rawtypes"})
        Set<Class<? extends RealmModel>> classes = (Set) RealmStore.forConfiguration(this).classes();
        return classes;
    }

    public static class Builder {
        private File directory;
        private String fileName = DEFAULT_REALM_NAME;
        private long schemaVersion;

        /** A configuration in the directory given to Realm.init, if it was called. */
        public Builder() {
            this.directory = Realm.filesDirectory;
        }

        public Builder directory(File directory) {
            this.directory = directory;
            return this;
        }

        public Builder name(String filename) {
            if (filename == null || filename.isEmpty()) {
                throw new IllegalArgumentException("A non-empty filename must be provided");
            }
            this.fileName = filename;
            return this;
        }

        public Builder schemaVersion(long schemaVersion) {
            if (schemaVersion < 0) {
                throw new IllegalArgumentException("Realm schema version numbers must be 0 (zero) or higher. Yours was: " + schemaVersion);
            }
            this.schemaVersion = schemaVersion;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
