/*
 * Stand-in for Realm Java's @PrimaryKey (io.realm.annotations). Realm Java is served, but its
 * native core is built for Android ABIs only and cannot load on the JVM; see io.realm.Realm.
 */
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the field that identifies a stored object: no two objects of a class share its value.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
}
