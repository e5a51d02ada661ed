/*
 * Stand-in for Realm Java (io.realm). Realm Java is served, but its native core is built for
 * Android ABIs only and cannot load on the JVM. This is a small in-memory object store with the
 * calls the app makes: one store per files dir and file name, primary keys, queries, copies in and
 * out, deletes, write transactions, and the configured migration when a store is opened at a
 * higher schema version, after which each stored class must have every field of its model.
 * Nothing is written to disk: stores last as long as the process.
 */
package io.realm;

import android.content.Context;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

import io.realm.annotations.PrimaryKey;

/**
 * One opened store. Objects handed back by queries and copyToRealm are the managed ones the store
 * holds; copyFromRealm gives detached copies.
 */
public class Realm {
    private static final Map<String, Store> stores = new HashMap<>();
    private static File directory;
    private final Store store;

    private Realm(Store store) {
        this.store = store;
    }

    /**
     * Stores of later configurations live in this context's files dir.
     */
    public static synchronized void init(Context context) {
        directory = context.getFilesDir();
    }

    static synchronized File directory() {
        if (directory == null) {
            throw new IllegalStateException("Call Realm.init(Context) first");
        }
        return directory;
    }

    /**
     * Opens the store at the configuration's path, creating it at the configuration's version, or
     * migrating it when it was written at an older one.
     */
    public static Realm getInstance(RealmConfiguration configuration) {
        synchronized (stores) {
            Store store = stores.get(configuration.path);
            if (store == null) {
                store = new Store(configuration.schemaVersion);
                stores.put(configuration.path, store);
            } else if (store.version < configuration.schemaVersion) {
                if (configuration.migration == null) {
                    throw new IllegalStateException("Migration needed from version " + store.version
                            + " to " + configuration.schemaVersion + ": " + configuration.path);
                }
                configuration.migration.migrate(new DynamicRealm(store.schema), store.version, configuration.schemaVersion);
                store.checkSchema();
                store.version = configuration.schemaVersion;
            } else if (store.version > configuration.schemaVersion) {
                throw new IllegalArgumentException("Store is at the newer version " + store.version + ": " + configuration.path);
            }
            return new Realm(store);
        }
    }

    public RealmSchema getSchema() {
        return store.schema;
    }

    /**
     * Changes made until commitTransaction are this thread's alone; other writers wait.
     */
    public void beginTransaction() {
        store.lock.lock();
    }

    public void commitTransaction() {
        store.checkInTransaction();
        store.lock.unlock();
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(store, clazz);
    }

    /**
     * Stores a managed copy of object. An object with the same primary key is refused.
     */
    @SuppressWarnings("unchecked")
    public <E extends RealmObject> E copyToRealm(E object) {
        store.checkInTransaction();
        synchronized (store) {
            if (store.findByKey(object) != null) {
                throw new IllegalArgumentException("Primary key value already exists: " + object.getClass().getSimpleName());
            }
            return (E) store.insert(object);
        }
    }

    /**
     * Overwrites the stored object with object's primary key, or stores a copy when there is none.
     */
    @SuppressWarnings("unchecked")
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        store.checkInTransaction();
        synchronized (store) {
            return (E) store.copyOrUpdate(object);
        }
    }

    /**
     * Detached copies, linked objects included: changing them leaves the store as it is.
     */
    @SuppressWarnings("unchecked")
    public <E extends RealmObject> List<E> copyFromRealm(Iterable<E> objects) {
        List<E> copies = new ArrayList<>();
        synchronized (store) {
            for (E object : objects) {
                copies.add((E) store.detach(object));
            }
        }
        return copies;
    }

    /**
     * The objects of one store, by class, and its schema and version.
     */
    static class Store {
        long version;
        final RealmSchema schema = new RealmSchema();
        final ReentrantLock lock = new ReentrantLock();
        private final Map<Class<?>, List<RealmObject>> tables = new HashMap<>();

        Store(long version) {
            this.version = version;
        }

        /**
         * As Realm does once a migration ran: each stored class has every field of its model.
         */
        void checkSchema() {
            for (Class<?> clazz : tables.keySet()) {
                for (Field field : fields(clazz)) {
                    if (!schema.get(clazz.getSimpleName()).fields.containsKey(field.getName())) {
                        throw new IllegalStateException("The migration left out " + clazz.getSimpleName() + "." + field.getName());
                    }
                }
            }
        }

        void checkInTransaction() {
            if (!lock.isHeldByCurrentThread()) {
                throw new IllegalStateException("Stored data changes only inside a write transaction");
            }
        }

        private List<RealmObject> table(Class<?> clazz) {
            List<RealmObject> table = tables.get(clazz);
            if (table == null) {
                table = new ArrayList<>();
                tables.put(clazz, table);
            }
            return table;
        }

        /**
         * The objects of clazz whose value at each path ("id", or "lstSing.id" through a link)
         * equals the condition's.
         */
        synchronized List<RealmObject> find(Class<?> clazz, Map<String, Object> conditions) {
            List<RealmObject> found = new ArrayList<>();
            for (RealmObject object : table(clazz)) {
                boolean matches = true;
                for (Map.Entry<String, Object> condition : conditions.entrySet()) {
                    matches &= Objects.equals(read(object, condition.getKey()), condition.getValue());
                }
                if (matches) {
                    found.add(object);
                }
            }
            return found;
        }

        synchronized void remove(RealmObject object) {
            table(object.getClass()).remove(object);
            object.store = null;
        }

        RealmObject findByKey(RealmObject object) {
            Field key = primaryKey(object.getClass());
            for (RealmObject stored : table(object.getClass())) {
                if (Objects.equals(get(key, stored), get(key, object))) {
                    return stored;
                }
            }
            return null;
        }

        RealmObject insert(RealmObject object) {
            if (schema.get(object.getClass().getSimpleName()) == null) {
                RealmObjectSchema objectSchema = schema.create(object.getClass().getSimpleName());
                for (Field field : fields(object.getClass())) {
                    objectSchema.addField(field.getName(), field.getType());
                }
            }
            RealmObject managed = newInstance(object.getClass());
            copyFields(object, managed, true);
            managed.store = this;
            table(object.getClass()).add(managed);
            return managed;
        }

        RealmObject copyOrUpdate(RealmObject object) {
            if (object.store == this) {
                return object;
            }
            RealmObject stored = findByKey(object);
            if (stored == null) {
                return insert(object);
            }
            copyFields(object, stored, true);
            return stored;
        }

        RealmObject detach(RealmObject object) {
            RealmObject copy = newInstance(object.getClass());
            copyFields(object, copy, false);
            return copy;
        }

        /**
         * Linked objects become this store's managed ones, or detached copies when managed is
         * false.
         */
        private void copyFields(RealmObject source, RealmObject target, boolean managed) {
            for (Field field : fields(source.getClass())) {
                Object value = get(field, source);
                if (value instanceof RealmObject) {
                    value = managed ? copyOrUpdate((RealmObject) value) : detach((RealmObject) value);
                }
                try {
                    field.set(target, value);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    /**
     * The persisted fields of a model class: every field below RealmObject that is neither static
     * nor transient.
     */
    static List<Field> fields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> type = clazz; type != RealmObject.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if ((field.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) == 0) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    static Field primaryKey(Class<?> clazz) {
        for (Field field : fields(clazz)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field;
            }
        }
        throw new IllegalArgumentException(clazz.getSimpleName() + " has no @PrimaryKey field");
    }

    /**
     * The value at a dotted field path; null when a link on the way is null.
     */
    static Object read(Object object, String path) {
        for (String name : path.split("\\.")) {
            if (object == null) {
                return null;
            }
            Field field = null;
            for (Field candidate : fields(object.getClass())) {
                if (candidate.getName().equals(name)) {
                    field = candidate;
                }
            }
            if (field == null) {
                throw new IllegalArgumentException("No field " + name + " in " + object.getClass().getSimpleName());
            }
            object = get(field, object);
        }
        return object;
    }

    private static Object get(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static RealmObject newInstance(Class<? extends RealmObject> clazz) {
        try {
            return clazz.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(clazz.getSimpleName() + " needs a no-argument constructor", e);
        }
    }
}
