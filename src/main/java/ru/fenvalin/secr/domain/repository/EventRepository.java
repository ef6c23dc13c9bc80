package ru.fenvalin.secr.domain.repository;

import d.e_2;

import io.realm.ad;

import ru.fenvalin.secr.domain.model.Event;

public interface EventRepository {
    e_2<Event> getEvent(long eventId);
    e_2<ad<Event>> getAllEvents();
    e_2<ad<Event>> getEventsByTrack(long trackId);
    e_2<ad<Event>> getActiveTrackEvents();
    e_2<Event> getNextEvent(long trackId);
    e_2<ad<Event>> getFavoriteEvents();
    /**
     * Closes the instance the implementation was given.
     */
    void close();
    void setFavorite(long eventId, boolean isFavorite);
}
