/*
 * Stand-in for the Firebase Realtime Database (com.google.firebase.database), which the registry
 * does not serve. A small in-memory tree of JSON values: child paths, setValue of objects (mapped
 * by Gson), single-value listeners answered on the main thread, and getValue(Class).
 */
package com.google.firebase.database;

/**
 * Why a read was refused. The in-memory tree refuses none.
 */
public class DatabaseError {
}
