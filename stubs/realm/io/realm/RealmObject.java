// A small in-memory stand-in for the part of Realm's API used by this app (not Realm itself).
package io.realm;

/**
 * Base class of the stored entities. An instance is managed while it is the stored row for its
 * primary key, as returned by findFirst, findAll and copyToRealmOrUpdate; any other instance is an
 * unmanaged copy.
 */
public abstract class RealmObject {

    /**
     * Removes this managed object's row. Must run inside a transaction; an unmanaged or already
     * deleted object throws IllegalStateException.
     */
    public final void deleteFromRealm() {
        if (!Realm.delete(this)) {
            throw new IllegalStateException("Object is not managed by Realm, so it cannot be removed.");
        }
    }
}
