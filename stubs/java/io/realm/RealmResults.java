/*
 * Small in-memory stand-in for Realm Java 3.x (io.realm). The real Realm is a native database: it is
 * not served by the package registry and its native library cannot load on the JVM. Only the members
 * this app calls are here.
 */
package io.realm;

import java.lang.reflect.Method;
import java.util.AbstractList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.Observable;
import rx.subscriptions.Subscriptions;

/**
 * The objects a query found, kept live as in Realm: when a commit is delivered on the main looper
 * the query runs again, and listeners are told if the objects or any of their fields changed.
 * Async results are empty and not loaded until their load runs on the main looper.
 */
public class RealmResults<E extends RealmModel> extends AbstractList<E> {
    private final Realm realm;
    private final RealmQuery<E> query;
    private final Method sortGetter;
    private final List<RealmChangeListener<RealmResults<E>>> listeners = new CopyOnWriteArrayList<>();
    private final Realm.Store.Observer observer = this::onCommit;
    private volatile List<E> items = Collections.emptyList();
    private volatile boolean loaded;
    private long version;

    RealmResults(Realm realm, RealmQuery<E> query, Method sortGetter, boolean async) {
        this.realm = realm;
        this.query = query;
        this.sortGetter = sortGetter;
        if (async) {
            Realm.post(() -> {
                load();
                notifyListeners();
            });
        } else {
            load();
        }
    }

    @Override
    public E get(int location) {
        return items().get(location);
    }

    @Override
    public int size() {
        return items().size();
    }

    /**
     * A query over these results.
     */
    public RealmQuery<E> where() {
        return new RealmQuery<>(realm, query.clazz, this);
    }

    public E first() {
        List<E> current = items();
        if (current.isEmpty()) {
            throw new IndexOutOfBoundsException("No results were found.");
        }
        return current.get(0);
    }

    public E last() {
        List<E> current = items();
        if (current.isEmpty()) {
            throw new IndexOutOfBoundsException("No results were found.");
        }
        return current.get(current.size() - 1);
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Deletes these objects from the store; true if there were any.
     */
    public boolean deleteAllFromRealm() {
        realm.store.checkInTransaction();
        List<E> deleted = items();
        realm.store.delete(deleted);
        items = Collections.emptyList();
        return !deleted.isEmpty();
    }

    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        if (listener == null) {
            throw new IllegalArgumentException("Listener should not be null");
        }
        listeners.add(listener);
        realm.store.observers.addIfAbsent(observer);
    }

    public void removeChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        listeners.remove(listener);
        if (listeners.isEmpty()) {
            realm.store.observers.remove(observer);
        }
    }

    /**
     * Emits these results on subscribe (loaded or not) and again each time the listeners are told,
     * until unsubscribed.
     */
    public Observable<RealmResults<E>> asObservable() {
        return Observable.unsafeCreate(subscriber -> {
            RealmChangeListener<RealmResults<E>> listener = results -> {
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(results);
                }
            };
            addChangeListener(listener);
            subscriber.add(Subscriptions.create(() -> removeChangeListener(listener)));
            subscriber.onNext(this);
        });
    }

    /**
     * The current objects, running the query again if a commit was delivered since it last ran.
     */
    List<E> items() {
        if (loaded && version != realm.store.version) {
            load();
        }
        return items;
    }

    private void load() {
        version = realm.store.version;
        items = query.run(sortGetter);
        loaded = true;
    }

    private void onCommit(Set<Object> changed) {
        if (!loaded) {
            return;
        }
        List<E> before = items;
        load();
        boolean different = before.size() != items.size();
        for (int i = 0; !different && i < items.size(); i++) {
            different = before.get(i) != items.get(i) || changed.contains(items.get(i));
        }
        if (different) {
            notifyListeners();
        }
    }

    private void notifyListeners() {
        for (RealmChangeListener<RealmResults<E>> listener : listeners) {
            listener.onChange(this);
        }
    }
}
