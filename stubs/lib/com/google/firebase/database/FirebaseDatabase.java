/*
 * Stand-in for the Firebase Realtime Database (com.google.firebase.database), which the registry
 * does not serve. A small in-memory tree of JSON values: child paths, setValue of objects (mapped
 * by Gson), single-value listeners answered on the main thread, and getValue(Class).
 */
package com.google.firebase.database;

import com.google.gson.JsonObject;

/**
 * One tree per process, as with the default app's database.
 */
public class FirebaseDatabase {
    private static FirebaseDatabase instance;
    final JsonObject root = new JsonObject();

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }
}
