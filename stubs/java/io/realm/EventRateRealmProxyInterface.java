/*
 * Small in-memory stand-in for Realm Java 3.x (io.realm). The real Realm is a native database: it is
 * not served by the package registry and its native library cannot load on the JVM. Only the members
 * this app calls are here.
 */
package io.realm;

/**
 * Accessors of the model that its @Override marks; Realm's annotation processor would generate this.
 */
public interface EventRateRealmProxyInterface {
    String realmGet$id();
    long realmGet$eventId();
    int realmGet$rating();
    String realmGet$comment();
    void realmSet$eventId(long eventId);
    void realmSet$rating(int rating);
    void realmSet$comment(String comment);
}
