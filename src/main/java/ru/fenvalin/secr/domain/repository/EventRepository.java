/*
 * Declares the event queries the UI observes, plus setFavorite for toggling favorites and close
 * for releasing the backing store. Four of the six queries return live Realm result sets; getEvent
 * and getNextEvent return single events.
 */
package ru.fenvalin.secr.domain.repository;

import rx.Observable;

import io.realm.RealmResults;

import ru.fenvalin.secr.domain.model.Event;

public interface EventRepository {
    Observable<Event> getEvent(long eventId);
    Observable<RealmResults<Event>> getAllEvents();
    Observable<RealmResults<Event>> getEventsByTrack(long trackId);
    Observable<RealmResults<Event>> getActiveTrackEvents();
    Observable<Event> getNextEvent(long trackId);
    Observable<RealmResults<Event>> getFavoriteEvents();
    void close();
    void setFavorite(long eventId, boolean isFavorite);
}
