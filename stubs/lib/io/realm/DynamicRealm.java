/*
 * Stand-in for Realm Java's DynamicRealm. Realm Java is served, but its native core is built for
 * Android ABIs only and cannot load on the JVM; see io.realm.Realm.
 */
package io.realm;

/**
 * The store as a migration sees it: its schema by class name.
 */
public class DynamicRealm {
    private final RealmSchema schema;

    DynamicRealm(RealmSchema schema) {
        this.schema = schema;
    }

    public RealmSchema getSchema() {
        return schema;
    }
}
