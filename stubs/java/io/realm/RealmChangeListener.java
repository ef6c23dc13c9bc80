/*
 * Small in-memory stand-in for Realm Java 3.x (io.realm). The real Realm is a native database: it is
 * not served by the package registry and its native library cannot load on the JVM. Only the members
 * this app calls are here.
 */
package io.realm;

/**
 * Called on the main looper after a commit that changed what it listens to.
 */
public interface RealmChangeListener<T> {
    void onChange(T element);
}
