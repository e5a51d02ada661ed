/*
 * Stand-in for Realm Java's RealmResults. Realm Java is served, but its native core is built for
 * Android ABIs only and cannot load on the JVM; see io.realm.Realm.
 */
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;

/**
 * The managed objects a query matches, read again on each access.
 */
public class RealmResults<E extends RealmObject> extends AbstractList<E> {
    private final Realm.Store store;
    private final RealmQuery<E> query;

    RealmResults(Realm.Store store, RealmQuery<E> query) {
        this.store = store;
        this.query = query;
    }

    @Override
    public E get(int index) {
        return query.run().get(index);
    }

    @Override
    public int size() {
        return query.run().size();
    }

    /**
     * Deletes every matching object, inside a write transaction.
     */
    public void deleteAllFromRealm() {
        store.checkInTransaction();
        for (E object : new ArrayList<>(query.run())) {
            store.remove(object);
        }
    }
}
