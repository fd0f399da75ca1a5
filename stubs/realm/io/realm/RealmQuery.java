// A small in-memory stand-in for the part of Realm's API used by this app (not Realm itself).
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.regex.Pattern;

/**
 * Conditions on one entity class. Conditions join with AND; or() starts a new group, and a row
 * matches when every condition of any group holds. As in Realm, an or() needs a condition after
 * it. A query without conditions matches every row.
 */
public class RealmQuery<E extends RealmObject> {

    private final Class<E> clazz;
    private final List<List<Predicate<Object>>> groups = new ArrayList<>();

    RealmQuery(Class<E> clazz) {
        this.clazz = clazz;
        groups.add(new ArrayList<>());
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return add(fieldName, String.class, v -> Objects.equals(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        return add(fieldName, Long.class, v -> Objects.equals(v, value));
    }

    /**
     * Matches the whole value against pattern, where * is any run of characters and ? is one
     * character. A null value never matches.
     */
    public RealmQuery<E> like(String fieldName, String pattern, Case casing) {
        StringBuilder regex = new StringBuilder();
        for (char c : pattern.toCharArray()) {
            regex.append(c == '*' ? ".*" : c == '?' ? "." : Pattern.quote(String.valueOf(c)));
        }
        int flags = Pattern.DOTALL
                | (casing == Case.INSENSITIVE ? Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE : 0);
        Pattern compiled = Pattern.compile(regex.toString(), flags);
        return add(fieldName, String.class, v -> v != null && compiled.matcher((String) v).matches());
    }

    public RealmQuery<E> or() {
        if (!groups.get(groups.size() - 1).isEmpty()) {
            groups.add(new ArrayList<>());
        }
        return this;
    }

    public RealmResults<E> findAll() {
        if (groups.size() > 1 && groups.get(groups.size() - 1).isEmpty()) {
            throw new UnsupportedOperationException("Missing right-hand side of OR");
        }
        return new RealmResults<>(Realm.select(clazz, this::matches, false));
    }

    /**
     * Returns the first matching managed row, or null when none matches.
     */
    public E findFirst() {
        List<E> rows = Realm.select(clazz, this::matches, true);
        return rows.isEmpty() ? null : rows.get(0);
    }

    private RealmQuery<E> add(String fieldName, Class<?> type, Predicate<Object> test) {
        Field field = Realm.field(clazz, fieldName);
        Class<?> actual = field.getType() == long.class ? Long.class : field.getType();
        if (actual != type) {
            throw new IllegalArgumentException("Field '" + fieldName + "' of " + clazz.getSimpleName()
                    + " is " + field.getType().getSimpleName() + ", not " + type.getSimpleName());
        }
        groups.get(groups.size() - 1).add(row -> test.test(Realm.read(field, row)));
        return this;
    }

    private boolean matches(E row) {
        boolean anyCondition = false;
        for (List<Predicate<Object>> group : groups) {
            if (group.isEmpty()) {
                continue;
            }
            anyCondition = true;
            if (group.stream().allMatch(condition -> condition.test(row))) {
                return true;
            }
        }
        return !anyCondition;
    }
}
