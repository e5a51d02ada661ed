/*
 * Stand-in for Realm Java's RealmSchema. Realm Java is served, but its native core is built for
 * Android ABIs only and cannot load on the JVM; see io.realm.Realm.
 */
package io.realm;

import java.util.HashMap;
import java.util.Map;

/**
 * The classes a store holds, by simple class name. A class is added when its first object is
 * stored, or by a migration.
 */
public class RealmSchema {
    private final Map<String, RealmObjectSchema> classes = new HashMap<>();

    /**
     * Null when the store has no such class.
     */
    public RealmObjectSchema get(String className) {
        return classes.get(className);
    }

    public RealmObjectSchema create(String className) {
        if (classes.containsKey(className)) {
            throw new IllegalArgumentException("Class already exists: " + className);
        }
        RealmObjectSchema objectSchema = new RealmObjectSchema();
        classes.put(className, objectSchema);
        return objectSchema;
    }
}
