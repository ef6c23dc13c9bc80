/*
 * Small in-memory stand-in for Realm Java 3.x (io.realm). The real Realm is a native database: it is
 * not served by the package registry and its native library cannot load on the JVM. Only the members
 * this app calls are here.
 */
package io.realm;

import java.util.Date;

/**
 * Accessors of the model that its @Override marks; Realm's annotation processor would generate this.
 */
public interface EventRealmProxyInterface {
    long realmGet$id();
    String realmGet$title();
    long realmGet$trackId();
    long realmGet$sectionId();
    Date realmGet$startTime();
    int realmGet$duration();
    String realmGet$description();
    boolean realmGet$isFavorite();
    RealmList realmGet$speackers();
    void realmSet$title(String title);
    void realmSet$trackId(long trackId);
    void realmSet$sectionId(long sectionId);
    void realmSet$startTime(Date startTime);
    void realmSet$duration(int duration);
    void realmSet$description(String description);
    void realmSet$isFavorite(boolean isFavorite);
}
