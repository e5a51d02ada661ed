/*
 * Stand-in for Realm Java's RealmConfiguration. Realm Java is served, but its native core is
 * built for Android ABIs only and cannot load on the JVM; see io.realm.Realm.
 */
package io.realm;

import java.io.File;

/**
 * Where a store lives (the files dir given to Realm.init, file "default.realm"), its schema version
 * and the migration that brings older stores up to it.
 */
public class RealmConfiguration {
    final String path;
    final long schemaVersion;
    final RealmMigration migration;

    private RealmConfiguration(Builder builder) {
        path = new File(builder.directory, "default.realm").getAbsolutePath();
        schemaVersion = builder.schemaVersion;
        migration = builder.migration;
    }

    public static class Builder {
        private final File directory = Realm.directory();
        private long schemaVersion;
        private RealmMigration migration;

        public Builder schemaVersion(long schemaVersion) {
            this.schemaVersion = schemaVersion;
            return this;
        }

        public Builder migration(RealmMigration migration) {
            this.migration = migration;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
