/*
 * Stand-in for Realm Java's RealmObjectSchema. Realm Java is served, but its native core is built
 * for Android ABIs only and cannot load on the JVM; see io.realm.Realm.
 */
package io.realm;

import java.util.HashMap;
import java.util.Map;

/**
 * The fields of one stored class, by name, with their types.
 */
public class RealmObjectSchema {
    final Map<String, Class<?>> fields = new HashMap<>();

    public RealmObjectSchema addField(String fieldName, Class<?> fieldType, FieldAttribute... attributes) {
        if (fields.containsKey(fieldName)) {
            throw new IllegalArgumentException("Field already exists: " + fieldName);
        }
        fields.put(fieldName, fieldType);
        return this;
    }
}
