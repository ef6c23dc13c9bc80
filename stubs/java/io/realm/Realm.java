/*
 * Small in-memory stand-in for Realm Java 3.x (io.realm). The real Realm is a native database: it is
 * not served by the package registry and its native library cannot load on the JVM. Only the members
 * this app calls are here.
 */
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Supplier;

/**
 * One instance over an in-memory store; there is one store per configuration name, shared by every
 * instance. {@link #init} starts with no stores, so each init (each new Application) begins empty.
 * The model objects themselves are stored. A write transaction holds the store's lock from begin
 * to commit or cancel, and cancel puts back the objects and field values it started with. After a
 * commit, results and objects that changed tell their listeners on the main looper, as Realm does
 * on its looper thread.
 */
public class Realm {
    private static final Map<String, Store> STORES = new HashMap<>();
    private static final ExecutorService ASYNC_TRANSACTIONS = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "realm-async-transaction");
        thread.setDaemon(true);
        return thread;
    });
    static boolean initialized;
    private static RealmConfiguration defaultConfiguration;

    final Store store;
    private boolean closed;

    private Realm(Store store) {
        this.store = store;
    }

    /**
     * Drops every store and sets the default configuration ("default.realm"). Unlike Realm, a second
     * call is not ignored: it starts again with empty stores.
     */
    public static synchronized void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Non-null context required.");
        }
        initialized = true;
        STORES.clear();
        defaultConfiguration = new RealmConfiguration.Builder().build();
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        defaultConfiguration = configuration;
    }

    /**
     * A new instance over the store of the default configuration's name.
     */
    public static synchronized Realm getDefaultInstance() {
        if (defaultConfiguration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        Store store = STORES.get(defaultConfiguration.name);
        if (store == null) {
            store = new Store();
            STORES.put(defaultConfiguration.name, store);
        }
        return new Realm(store);
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(this, clazz, null);
    }

    /**
     * Makes an object with the model's no-argument constructor, sets its primary key "id" and stores
     * it. A key already stored for the class is refused.
     */
    public <E extends RealmModel> E createObject(Class<E> clazz, Object primaryKeyValue) {
        checkOpen();
        store.checkInTransaction();
        try {
            E object = clazz.getDeclaredConstructor().newInstance();
            Method setter = null;
            for (Method method : clazz.getMethods()) {
                if (method.getName().equals("realmSet$id") && method.getParameterTypes().length == 1) {
                    setter = method;
                }
            }
            if (setter == null) {
                throw new IllegalArgumentException(clazz.getSimpleName() + " has no primary key.");
            }
            Class<?> type = setter.getParameterTypes()[0];
            setter.invoke(object, type == long.class ? (Object) ((Number) primaryKeyValue).longValue()
                    : type == int.class ? (Object) ((Number) primaryKeyValue).intValue() : primaryKeyValue);
            Method getter = clazz.getMethod("realmGet$id");
            List<Object> table = store.table(clazz);
            for (Object other : table) {
                if (Objects.equals(getter.invoke(other), getter.invoke(object))) {
                    throw new IllegalArgumentException("Primary key value already exists: " + primaryKeyValue + " .");
                }
            }
            ((RealmObject) object).store = store;
            table.add(object);
            return object;
        } catch (ClassCastException e) {
            throw new IllegalArgumentException("Primary key value of the wrong type: " + primaryKeyValue, e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot create " + clazz.getName(), e);
        }
    }

    /**
     * Waits while another thread is writing to the store.
     */
    public void beginTransaction() {
        checkOpen();
        store.begin();
    }

    public void commitTransaction() {
        checkOpen();
        store.commit();
    }

    public void cancelTransaction() {
        checkOpen();
        store.cancel();
    }

    /**
     * Runs the transaction and commits it. If it throws, the changes are cancelled and the exception
     * is rethrown.
     */
    public void executeTransaction(Transaction transaction) {
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction should not be null");
        }
        beginTransaction();
        try {
            transaction.execute(this);
            commitTransaction();
        } catch (Throwable e) {
            if (store.inTransaction()) {
                cancelTransaction();
            }
            throw e;
        }
    }

    public void executeTransactionAsync(Transaction transaction) {
        executeTransactionAsync(transaction, null, null);
    }

    /**
     * Runs the transaction on a background thread with its own instance, then calls onSuccess, or
     * onError with the exception that cancelled it, on the main looper. Without onError that
     * exception is thrown on the main looper, as Realm does.
     */
    public void executeTransactionAsync(final Transaction transaction, final Transaction.OnSuccess onSuccess,
                                        final Transaction.OnError onError) {
        checkOpen();
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction should not be null");
        }
        final Store target = store;
        ASYNC_TRANSACTIONS.execute(() -> {
            Throwable error = null;
            Realm backgroundRealm = new Realm(target);
            try {
                backgroundRealm.executeTransaction(transaction);
            } catch (Throwable e) {
                error = e;
            } finally {
                backgroundRealm.close();
            }
            final Throwable failure = error;
            post(() -> {
                if (failure == null) {
                    if (onSuccess != null) {
                        onSuccess.onSuccess();
                    }
                } else if (onError != null) {
                    onError.onError(failure);
                } else {
                    throw new RuntimeException("Async transaction failed", failure);
                }
            });
        });
    }

    /**
     * Later calls on this instance throw; results and objects read through it keep working.
     */
    public void close() {
        closed = true;
    }

    private void checkOpen() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    public interface Transaction {
        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }

        interface OnError {
            void onError(Throwable error);
        }
    }

    /**
     * The objects of one configuration name, by class. Reads and writes take the lock; a write
     * transaction keeps it until commit or cancel.
     */
    static final class Store {
        /**
         * Told on the main looper after each commit, with the objects it created, changed or deleted.
         */
        interface Observer {
            void onCommit(Set<Object> changed);
        }

        private static final Map<Class<?>, Field[]> FIELDS = new ConcurrentHashMap<>();

        final CopyOnWriteArrayList<Observer> observers = new CopyOnWriteArrayList<>();
        /**
         * Commits delivered on the main looper; results re-run their query when it moves on.
         */
        volatile long version;
        private final ReentrantLock lock = new ReentrantLock();
        private Map<Class<?>, List<Object>> tables = new HashMap<>();
        private Thread writer;
        private Map<Class<?>, List<Object>> tablesBefore;
        private Map<Object, Object[]> valuesBefore;

        <T> T read(Supplier<T> reader) {
            lock.lock();
            try {
                return reader.get();
            } finally {
                lock.unlock();
            }
        }

        /**
         * Call with the lock held.
         */
        List<Object> table(Class<?> clazz) {
            return tables.computeIfAbsent(clazz, key -> new ArrayList<>());
        }

        boolean contains(Object object) {
            return read(() -> table(object.getClass()).contains(object));
        }

        boolean inTransaction() {
            return writer == Thread.currentThread();
        }

        void checkInTransaction() {
            if (!inTransaction()) {
                throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
            }
        }

        void delete(Collection<?> objects) {
            checkInTransaction();
            Set<Object> doomed = Collections.newSetFromMap(new IdentityHashMap<>());
            doomed.addAll(objects);
            for (List<Object> table : tables.values()) {
                table.removeIf(doomed::contains);
            }
        }

        void begin() {
            lock.lock();
            if (inTransaction()) {
                lock.unlock();
                throw new IllegalStateException("The Realm is already in a write transaction.");
            }
            writer = Thread.currentThread();
            tablesBefore = new HashMap<>();
            valuesBefore = new IdentityHashMap<>();
            for (Map.Entry<Class<?>, List<Object>> entry : tables.entrySet()) {
                tablesBefore.put(entry.getKey(), new ArrayList<>(entry.getValue()));
                for (Object object : entry.getValue()) {
                    valuesBefore.put(object, values(object));
                }
            }
        }

        void commit() {
            if (!inTransaction()) {
                throw new IllegalStateException("Can't commit a non-existing write transaction");
            }
            final Set<Object> changed = Collections.newSetFromMap(new IdentityHashMap<>());
            Set<Object> present = Collections.newSetFromMap(new IdentityHashMap<>());
            for (List<Object> table : tables.values()) {
                for (Object object : table) {
                    present.add(object);
                    Object[] before = valuesBefore.get(object);
                    if (before == null || !Arrays.equals(before, values(object))) {
                        changed.add(object);
                    }
                }
            }
            for (Object object : valuesBefore.keySet()) {
                if (!present.contains(object)) {
                    changed.add(object);
                }
            }
            end();
            post(() -> {
                version++;
                for (Observer observer : observers) {
                    observer.onCommit(changed);
                }
            });
        }

        void cancel() {
            if (!inTransaction()) {
                throw new IllegalStateException("Can't cancel a non-existing write transaction");
            }
            tables = tablesBefore;
            for (Map.Entry<Object, Object[]> entry : valuesBefore.entrySet()) {
                Field[] fields = fields(entry.getKey().getClass());
                Object[] values = entry.getValue();
                try {
                    for (int i = 0; i < fields.length; i++) {
                        fields[i].set(entry.getKey(), values[2 * i]);
                        if (values[2 * i + 1] != null) {
                            @SuppressWarnings("unchecked")
                            List<Object> list = (List<Object>) values[2 * i];
                            list.clear();
                            list.addAll((List<?>) values[2 * i + 1]);
                        }
                    }
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
            end();
        }

        private void end() {
            writer = null;
            tablesBefore = null;
            valuesBefore = null;
            lock.unlock();
        }

        /**
         * The model's field values, each followed by a copy of it when it is a list (else null).
         */
        private static Object[] values(Object object) {
            Field[] fields = fields(object.getClass());
            Object[] values = new Object[2 * fields.length];
            try {
                for (int i = 0; i < fields.length; i++) {
                    values[2 * i] = fields[i].get(object);
                    if (values[2 * i] instanceof List) {
                        values[2 * i + 1] = new ArrayList<>((List<?>) values[2 * i]);
                    }
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            return values;
        }

        private static Field[] fields(Class<?> clazz) {
            return FIELDS.computeIfAbsent(clazz, key -> {
                List<Field> fields = new ArrayList<>();
                for (Field field : key.getDeclaredFields()) {
                    if (!Modifier.isStatic(field.getModifiers())) {
                        field.setAccessible(true);
                        fields.add(field);
                    }
                }
                return fields.toArray(new Field[0]);
            });
        }
    }
}
