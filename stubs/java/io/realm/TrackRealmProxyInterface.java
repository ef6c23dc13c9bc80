/*
 * Small in-memory stand-in for Realm Java 3.x (io.realm). The real Realm is a native database: it is
 * not served by the package registry and its native library cannot load on the JVM. Only the members
 * this app calls are here.
 */
package io.realm;

/**
 * Accessors of the model that its @Override marks; Realm's annotation processor would generate this.
 */
public interface TrackRealmProxyInterface {
    long realmGet$id();
    String realmGet$name();
    int realmGet$sort();
    void realmSet$name(String name);
    void realmSet$sort(int sort);
}
