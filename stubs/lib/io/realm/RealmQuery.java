/*
 * Stand-in for Realm Java's RealmQuery. Realm Java is served, but its native core is built for
 * Android ABIs only and cannot load on the JVM; see io.realm.Realm.
 */
package io.realm;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Objects of one class, narrowed by equalTo conditions that must all hold.
 */
public class RealmQuery<E extends RealmObject> {
    private final Realm.Store store;
    private final Class<E> clazz;
    private final Map<String, Object> conditions = new LinkedHashMap<>();

    RealmQuery(Realm.Store store, Class<E> clazz) {
        this.store = store;
        this.clazz = clazz;
    }

    /**
     * fieldName may follow a link, as in "lstSing.id".
     */
    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        conditions.put(fieldName, value);
        return this;
    }

    @SuppressWarnings("unchecked")
    List<E> run() {
        return (List<E>) store.find(clazz, conditions);
    }

    /**
     * Live results: they follow the store's later changes.
     */
    public RealmResults<E> findAll() {
        return new RealmResults<>(store, this);
    }

    /**
     * Null when nothing matches.
     */
    public E findFirst() {
        List<E> found = run();
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * The largest value of a number field, or null when nothing matches.
     */
    public Number max(String fieldName) {
        Long max = null;
        for (E object : run()) {
            long value = ((Number) Realm.read(object, fieldName)).longValue();
            if (max == null || value > max) {
                max = value;
            }
        }
        return max;
    }
}
