/*
 * Small in-memory stand-in for Realm Java 3.x (io.realm). The real Realm is a native database: it is
 * not served by the package registry and its native library cannot load on the JVM. Only the members
 * this app calls are here.
 */
package io.realm;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

/**
 * Conditions on the fields of one model class, read through its realmGet$<field> accessors, over
 * the whole store or over earlier results. Conditions are ANDed; or() starts another alternative,
 * so a.or().b.c matches a, or b and c, as in Realm.
 */
public class RealmQuery<E extends RealmModel> {
    final Class<E> clazz;
    private final Realm realm;
    private final RealmResults<E> source;
    private final List<List<Predicate<Object>>> alternatives = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz, RealmResults<E> source) {
        this.realm = realm;
        this.clazz = clazz;
        this.source = source;
        alternatives.add(new ArrayList<>());
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return add(fieldName, String.class, fieldValue -> Objects.equals(fieldValue, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        return add(fieldName, Number.class, fieldValue -> value == null ? fieldValue == null
                : fieldValue != null && ((Number) fieldValue).longValue() == value);
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return add(fieldName, Boolean.class, fieldValue -> Objects.equals(fieldValue, value));
    }

    /**
     * Both ends included; a null date never matches.
     */
    public RealmQuery<E> between(String fieldName, Date from, Date to) {
        return add(fieldName, Date.class, fieldValue -> fieldValue != null
                && !((Date) fieldValue).before(from) && !((Date) fieldValue).after(to));
    }

    public RealmQuery<E> or() {
        if (alternatives.get(alternatives.size() - 1).isEmpty()) {
            throw new UnsupportedOperationException("Missing left-hand side of OR");
        }
        alternatives.add(new ArrayList<>());
        return this;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(realm, this, null, false);
    }

    /**
     * The results load later on the main looper, then tell their listeners.
     */
    public RealmResults<E> findAllAsync() {
        return new RealmResults<>(realm, this, null, true);
    }

    /**
     * Ascending, nulls first; equal values keep their stored order.
     */
    public RealmResults<E> findAllSorted(String fieldName) {
        return new RealmResults<>(realm, this, getter(fieldName, Object.class), false);
    }

    public RealmResults<E> findAllSortedAsync(String fieldName) {
        return new RealmResults<>(realm, this, getter(fieldName, Object.class), true);
    }

    /**
     * Null when nothing matches.
     */
    public E findFirst() {
        List<E> found = run(null);
        return found.isEmpty() ? null : found.get(0);
    }

    public long count() {
        return run(null).size();
    }

    /**
     * The largest value of an integer field, or null when nothing matches.
     */
    public Number max(String fieldName) {
        Method getter = getter(fieldName, Number.class);
        Long max = null;
        for (E object : run(null)) {
            long value = ((Number) get(getter, object)).longValue();
            if (max == null || value > max) {
                max = value;
            }
        }
        return max;
    }

    /**
     * The matching objects now, in stored order or sorted by the accessor.
     */
    @SuppressWarnings("unchecked")
    List<E> run(Method sortGetter) {
        if (alternatives.size() > 1 && alternatives.get(alternatives.size() - 1).isEmpty()) {
            throw new UnsupportedOperationException("Missing right-hand side of OR");
        }
        return realm.store.read(() -> {
            List<E> found = new ArrayList<>();
            for (Object object : source == null ? realm.store.table(clazz) : source.items()) {
                if (matches(object)) {
                    found.add((E) object);
                }
            }
            if (sortGetter != null) {
                found.sort((a, b) -> {
                    Object x = get(sortGetter, a);
                    Object y = get(sortGetter, b);
                    return x == null ? (y == null ? 0 : -1) : y == null ? 1 : ((Comparable<Object>) x).compareTo(y);
                });
            }
            return found;
        });
    }

    private boolean matches(Object object) {
        for (List<Predicate<Object>> conditions : alternatives) {
            boolean all = true;
            for (Predicate<Object> condition : conditions) {
                all = all && condition.test(object);
            }
            if (all) {
                return true;
            }
        }
        return false;
    }

    private RealmQuery<E> add(String fieldName, Class<?> type, Predicate<Object> test) {
        Method getter = getter(fieldName, type);
        alternatives.get(alternatives.size() - 1).add(object -> test.test(get(getter, object)));
        return this;
    }

    /**
     * The field's accessor, checking that its values are of the given type.
     */
    private Method getter(String fieldName, Class<?> type) {
        Method getter;
        try {
            getter = clazz.getMethod("realmGet$" + fieldName);
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException("Field '" + fieldName + "' does not exist in " + clazz.getSimpleName() + ".");
        }
        Class<?> fieldType = getter.getReturnType();
        Class<?> valueType = fieldType == boolean.class ? Boolean.class : fieldType.isPrimitive() ? Number.class : fieldType;
        if (!type.isAssignableFrom(valueType)) {
            throw new IllegalArgumentException("Field '" + fieldName + "': type mismatch. Was " + fieldType.getSimpleName()
                    + ", expected " + type.getSimpleName() + ".");
        }
        return getter;
    }

    private static Object get(Method getter, Object object) {
        try {
            return getter.invoke(object);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
