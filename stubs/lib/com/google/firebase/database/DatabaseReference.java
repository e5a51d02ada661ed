/*
 * Stand-in for the Firebase Realtime Database (com.google.firebase.database), which the registry
 * does not serve. A small in-memory tree of JSON values: child paths, setValue of objects (mapped
 * by Gson), single-value listeners answered on the main thread, and getValue(Class).
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * A path in the tree, such as "config/c1".
 */
public class DatabaseReference {
    private static final Gson GSON = new Gson();
    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, path.isEmpty() ? pathString : path + "/" + pathString);
    }

    /**
     * Replaces the value at this path with value's fields; null removes it.
     */
    public void setValue(Object value) {
        synchronized (database) {
            String[] names = path.split("/");
            JsonObject parent = database.root;
            for (int i = 0; i < names.length - 1; i++) {
                if (!(parent.get(names[i]) instanceof JsonObject)) {
                    parent.add(names[i], new JsonObject());
                }
                parent = parent.getAsJsonObject(names[i]);
            }
            if (value == null) {
                parent.remove(names[names.length - 1]);
            } else {
                parent.add(names[names.length - 1], GSON.toJsonTree(value));
            }
        }
    }

    /**
     * Reads the value now and hands it to listener once, on the main thread.
     */
    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        JsonElement value = database.root;
        synchronized (database) {
            for (String name : path.split("/")) {
                value = value instanceof JsonObject ? ((JsonObject) value).get(name) : null;
            }
            value = value == null ? null : value.deepCopy();
        }
        final DataSnapshot snapshot = new DataSnapshot(value, GSON);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(snapshot);
            }
        });
    }
}
