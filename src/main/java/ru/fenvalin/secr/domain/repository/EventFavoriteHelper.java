package ru.fenvalin.secr.domain.repository;

import io.realm.r;

import ru.fenvalin.secr.domain.model.EventFavorite;

public class EventFavoriteHelper {
    // Next primary key: 1 for an empty table, otherwise max id + 1
    private static long nextFavoriteId(r realm) {
        return realm.a(EventFavorite.class).b() == 0
                ? 1
                : realm.a(EventFavorite.class).a("id").intValue() + 1;
    }

    /**
     * Expects to run inside the setFavorite callback, using the realm passed to it.
     */
    static void addFavorite(r realm, long eventId) {
        // Ids are never reused: with ids 1, 2 and 5 the next is 6.
        EventFavorite eventFavorite = realm.a(EventFavorite.class, nextFavoriteId(realm));
        eventFavorite.setEventId(eventId);
    }

    static void removeFavorite(r realm, long eventId) {
        realm.a(EventFavorite.class)
                .a("eventId", eventId)
                .c()
                .e();
    }
}
