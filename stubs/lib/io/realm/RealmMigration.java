/*
 * Stand-in for Realm Java's RealmMigration. Realm Java is served, but its native core is built
 * for Android ABIs only and cannot load on the JVM; see io.realm.Realm.
 */
package io.realm;

/**
 * Brings a store's schema from oldVersion up to newVersion when it is opened.
 */
public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
