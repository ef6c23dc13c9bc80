/*
 * Small in-memory stand-in for Realm Java 3.x (io.realm). The real Realm is a native database: it is
 * not served by the package registry and its native library cannot load on the JVM. Only the members
 * this app calls are here.
 */
package io.realm;

import java.util.ArrayList;

/**
 * A list of model objects held by a model field (an event's speakers).
 */
public class RealmList<E extends RealmModel> extends ArrayList<E> {
}
