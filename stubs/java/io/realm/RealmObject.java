/*
 * Small in-memory stand-in for Realm Java 3.x (io.realm). The real Realm is a native database: it is
 * not served by the package registry and its native library cannot load on the JVM. Only the members
 * this app calls are here.
 */
package io.realm;

import rx.Observable;
import rx.subscriptions.Subscriptions;

/**
 * Base of the models. An object is managed once createObject has stored it; deleting it from the
 * store makes it invalid.
 */
public abstract class RealmObject implements RealmModel {
    /**
     * The store holding this object, or null while unmanaged.
     */
    Realm.Store store;

    /**
     * True while unmanaged or still in its store.
     */
    public final boolean isValid() {
        return store == null || store.contains(this);
    }

    /**
     * Emits this object on subscribe and again, on the main looper, after each commit that changed
     * or deleted it.
     */
    public final <E extends RealmObject> Observable<E> asObservable() {
        if (store == null) {
            throw new IllegalArgumentException("Cannot create Observables from unmanaged RealmObjects");
        }
        @SuppressWarnings("unchecked")
        final E self = (E) this;
        final Realm.Store target = store;
        return Observable.unsafeCreate(subscriber -> {
            Realm.Store.Observer observer = changed -> {
                if (changed.contains(self) && !subscriber.isUnsubscribed()) {
                    subscriber.onNext(self);
                }
            };
            target.observers.add(observer);
            subscriber.add(Subscriptions.create(() -> target.observers.remove(observer)));
            subscriber.onNext(self);
        });
    }
}
