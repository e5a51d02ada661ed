/*
 * Stand-in for the Firebase Realtime Database (com.google.firebase.database), which the registry
 * does not serve. A small in-memory tree of JSON values: child paths, setValue of objects (mapped
 * by Gson), single-value listeners answered on the main thread, and getValue(Class).
 */
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

/**
 * The value at a path when it was read.
 */
public class DataSnapshot {
    private final JsonElement value;
    private final Gson gson;

    DataSnapshot(JsonElement value, Gson gson) {
        this.value = value;
        this.gson = gson;
    }

    /**
     * The value mapped onto valueType, or null when the path holds nothing.
     */
    public <T> T getValue(Class<T> valueType) {
        return value == null ? null : gson.fromJson(value, valueType);
    }
}
