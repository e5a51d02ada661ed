/*
 * Stand-in for Realm Java's FieldAttribute. Realm Java is served, but its native core is built for
 * Android ABIs only and cannot load on the JVM; see io.realm.Realm.
 */
package io.realm;

/**
 * What a migration says of a field it adds.
 */
public enum FieldAttribute {
    PRIMARY_KEY,
    REQUIRED
}
