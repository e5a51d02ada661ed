/*
 * Stand-in for the Firebase Realtime Database (com.google.firebase.database), which the registry
 * does not serve. A small in-memory tree of JSON values: child paths, setValue of objects (mapped
 * by Gson), single-value listeners answered on the main thread, and getValue(Class).
 */
package com.google.firebase.database;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stored keys with no matching field are skipped when a value is read into the class.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface IgnoreExtraProperties {
}
