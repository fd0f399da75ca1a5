// A small in-memory stand-in for the part of Realm's API used by this app (not Realm itself):
// real Realm ships native code for Android devices only, so JVM tests compile against this instead.
package io.realm;

import android.content.Context;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Predicate;

/**
 * One process-wide in-memory database. Each entity class has a table of rows keyed by primary key
 * in insertion order; the stored instances are the managed objects that queries hand out. A single
 * reentrant lock guards the store: reads hold it briefly, a transaction holds it from start to
 * commit or rollback, so reads on the transaction's own thread see its writes.
 */
public class Realm {

    /**
     * The work of one executeTransaction call.
     */
    public interface Transaction {
        void execute(Realm realm);
    }

    private static final ReentrantLock LOCK = new ReentrantLock();
    private static final Map<Class<?>, List<Field>> FIELDS = new ConcurrentHashMap<>();
    /** Null until init; guarded by LOCK. */
    private static Map<Class<?>, LinkedHashMap<Object, RealmObject>> tables;
    /** Whether the thread holding LOCK is inside executeTransaction; guarded by LOCK. */
    private static boolean inTransaction;

    private boolean closed;

    private Realm() {
    }

    /**
     * Starts an empty database. The Application calls this once at start.
     */
    public static void init(Context context) {
        LOCK.lock();
        try {
            tables = new HashMap<>();
        } finally {
            LOCK.unlock();
        }
    }

    public static Realm getDefaultInstance() {
        LOCK.lock();
        try {
            if (tables == null) {
                throw new IllegalStateException("Call Realm.init(Context) before calling this method.");
            }
        } finally {
            LOCK.unlock();
        }
        return new Realm();
    }

    /**
     * Closes this instance only; the data and other instances stay as they are.
     */
    public void close() {
        closed = true;
    }

    /**
     * Runs the transaction with the store locked. If it throws, every change it made, including
     * edits to managed objects, is undone and the exception is rethrown. Transactions do not nest.
     */
    public void executeTransaction(Transaction transaction) {
        checkOpen();
        LOCK.lock();
        try {
            if (inTransaction) {
                throw new IllegalStateException("The Realm is already in a write transaction.");
            }
            Map<Class<?>, LinkedHashMap<Object, RealmObject>> savedTables = new HashMap<>();
            Map<RealmObject, RealmObject> savedRows = new IdentityHashMap<>();
            for (Map.Entry<Class<?>, LinkedHashMap<Object, RealmObject>> table : tables.entrySet()) {
                savedTables.put(table.getKey(), new LinkedHashMap<>(table.getValue()));
                for (RealmObject row : table.getValue().values()) {
                    savedRows.put(row, detach(row));
                }
            }
            inTransaction = true;
            try {
                transaction.execute(this);
            } catch (RuntimeException | Error e) {
                savedRows.forEach((row, saved) -> copyFields(saved, row));
                tables = savedTables;
                throw e;
            } finally {
                inTransaction = false;
            }
        } finally {
            LOCK.unlock();
        }
    }

    /**
     * Stores a copy of object, or overwrites every field of the stored row with the same primary
     * key, and returns the managed row. Must run inside a transaction.
     */
    @SuppressWarnings("unchecked")
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        checkOpen();
        checkInTransaction();
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        }
        LinkedHashMap<Object, RealmObject> table = table(object.getClass());
        Object key = primaryKey(object);
        RealmObject row = table.get(key);
        if (row == null) {
            row = newInstance(object.getClass());
            table.put(key, row);
        }
        if (row != object) {
            copyFields(object, row);
        }
        return (E) row;
    }

    public <E extends RealmObject> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        List<E> managed = new ArrayList<>();
        for (E object : objects) {
            managed.add(copyToRealmOrUpdate(object));
        }
        return managed;
    }

    /**
     * Returns a detached copy whose edits do not reach the store.
     */
    public <E extends RealmObject> E copyFromRealm(E object) {
        checkOpen();
        LOCK.lock();
        try {
            return detach(object);
        } finally {
            LOCK.unlock();
        }
    }

    public <E extends RealmObject> List<E> copyFromRealm(Iterable<E> objects) {
        checkOpen();
        List<E> copies = new ArrayList<>();
        LOCK.lock();
        try {
            for (E object : objects) {
                copies.add(detach(object));
            }
        } finally {
            LOCK.unlock();
        }
        return copies;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(clazz);
    }

    /** The managed rows of clazz that pass filter, in insertion order. */
    static <E extends RealmObject> List<E> select(Class<E> clazz, Predicate<E> filter, boolean firstOnly) {
        List<E> rows = new ArrayList<>();
        LOCK.lock();
        try {
            for (RealmObject row : table(clazz).values()) {
                E typed = clazz.cast(row);
                if (filter.test(typed)) {
                    rows.add(typed);
                    if (firstOnly) {
                        break;
                    }
                }
            }
        } finally {
            LOCK.unlock();
        }
        return rows;
    }

    /** Removes object's row if object is the managed row; returns false if it is not. */
    static boolean delete(RealmObject object) {
        checkInTransaction();
        LinkedHashMap<Object, RealmObject> table = table(object.getClass());
        Object key = primaryKey(object);
        if (table.get(key) != object) {
            return false;
        }
        table.remove(key);
        return true;
    }

    static void checkInTransaction() {
        if (!LOCK.isHeldByCurrentThread() || !inTransaction) {
            throw new IllegalStateException(
                    "Changing Realm data can only be done from inside a transaction.");
        }
    }

    static Field field(Class<?> clazz, String name) {
        for (Field field : fields(clazz)) {
            if (field.getName().equals(name)) {
                return field;
            }
        }
        throw new IllegalArgumentException("Field '" + name + "' does not exist in " + clazz.getSimpleName());
    }

    static Object read(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private void checkOpen() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed.");
        }
    }

    private static LinkedHashMap<Object, RealmObject> table(Class<?> clazz) {
        return tables.computeIfAbsent(clazz, c -> new LinkedHashMap<>());
    }

    private static Object primaryKey(RealmObject object) {
        for (Field field : fields(object.getClass())) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return read(field, object);
            }
        }
        throw new IllegalArgumentException(object.getClass().getSimpleName() + " has no @PrimaryKey field.");
    }

    /** Non-static fields declared by clazz and its superclasses below RealmObject. */
    private static List<Field> fields(Class<?> clazz) {
        return FIELDS.computeIfAbsent(clazz, c -> {
            List<Field> fields = new ArrayList<>();
            for (Class<?> k = c; k != null && k != RealmObject.class && k != Object.class; k = k.getSuperclass()) {
                for (Field field : k.getDeclaredFields()) {
                    if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
                        field.setAccessible(true);
                        fields.add(field);
                    }
                }
            }
            return fields;
        });
    }

    private static <E> E newInstance(Class<E> clazz) {
        try {
            Constructor<E> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + clazz.getName(), e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <E> E detach(E object) {
        E copy = newInstance((Class<E>) object.getClass());
        copyFields(object, copy);
        return copy;
    }

    /** Copies every field value from one object to another of the same class; Dates by value. */
    private static void copyFields(Object from, Object to) {
        try {
            for (Field field : fields(from.getClass())) {
                Object value = field.get(from);
                field.set(to, value instanceof Date ? new Date(((Date) value).getTime()) : value);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
