/*
 * Small in-memory stand-in for Realm Java 3.x (io.realm). The real Realm is a native database: it is
 * not served by the package registry and its native library cannot load on the JVM. Only the members
 * this app calls are here.
 */
package io.realm.internal;

import io.realm.RealmModel;

/**
 * Implemented by Realm's generated proxy classes. The stand-in stores the model objects themselves,
 * so no object is ever a proxy and the models' instanceof checks are always false.
 */
public interface RealmObjectProxy extends RealmModel {
    void realm$injectObjectContext();
}
