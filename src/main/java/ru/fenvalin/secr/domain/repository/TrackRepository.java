package ru.fenvalin.secr.domain.repository;

import d.e_2;

import io.realm.ad;

import ru.fenvalin.secr.domain.model.Track;

public interface TrackRepository {
    e_2<Track> getTrack(long trackId);
    e_2<ad<Track>> getAllTracks();
    /**
     * Closes the instance the implementation was given.
     */
    void close();
}
