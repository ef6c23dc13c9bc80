/*
 * Keeps the EventFavorite table in step with an event's favorite flag. Both methods write, so the
 * caller must already be inside a Realm write transaction, as EventRepositoryImpl.setFavorite is.
 */
package ru.fenvalin.secr.domain.repository;

import io.realm.Realm;

import ru.fenvalin.secr.domain.model.EventFavorite;

public class EventFavoriteHelper {
    // Next primary key: 1 for an empty table, otherwise max id + 1
    private static long nextFavoriteId(Realm realm) {
        return realm.where(EventFavorite.class).count() == 0
                ? 1
                : realm.where(EventFavorite.class).max("id").intValue() + 1;
    }

    static void addFavorite(Realm realm, long eventId) {
        // With ids 3 and 7 already present, the new row gets id 8.
        EventFavorite eventFavorite = realm.createObject(EventFavorite.class, nextFavoriteId(realm));
        eventFavorite.setEventId(eventId);
    }

    static void removeFavorite(Realm realm, long eventId) {
        // Deletes every row with this eventId, so duplicates left by repeated adds are removed
        // too.
        realm.where(EventFavorite.class)
                .equalTo("eventId", eventId)
                .findAll()
                .deleteAllFromRealm();
    }
}
