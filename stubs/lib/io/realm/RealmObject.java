/*
 * Stand-in for Realm Java's RealmObject. Realm Java is served, but its native core is built for
 * Android ABIs only and cannot load on the JVM; see io.realm.Realm.
 */
package io.realm;

/**
 * Base of the stored model classes. A managed object is the one held by a store; an unmanaged one
 * is a plain Java object.
 */
public abstract class RealmObject {
    /**
     * The store that holds this object, or null while it is unmanaged.
     */
    transient Realm.Store store;

    /**
     * Removes this managed object from its store, inside a write transaction.
     */
    public final void deleteFromRealm() {
        if (store == null) {
            throw new IllegalStateException("Only managed objects can be deleted");
        }
        store.checkInTransaction();
        store.remove(this);
    }
}
