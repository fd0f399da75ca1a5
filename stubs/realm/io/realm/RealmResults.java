// A small in-memory stand-in for the part of Realm's API used by this app (not Realm itself).
package io.realm;

import java.util.AbstractList;
import java.util.List;

/**
 * The managed rows a query matched, in insertion order. Unlike Realm's live results, this list is
 * a snapshot taken by findAll.
 */
public class RealmResults<E extends RealmObject> extends AbstractList<E> {

    private final List<E> rows;

    RealmResults(List<E> rows) {
        this.rows = rows;
    }

    @Override
    public E get(int index) {
        return rows.get(index);
    }

    @Override
    public int size() {
        return rows.size();
    }

    /**
     * Deletes every row in these results that is still stored, then empties the list. Must run
     * inside a transaction. Returns whether anything was deleted.
     */
    public boolean deleteAllFromRealm() {
        Realm.checkInTransaction();
        boolean deleted = false;
        for (E row : rows) {
            deleted |= Realm.delete(row);
        }
        rows.clear();
        return deleted;
    }
}
