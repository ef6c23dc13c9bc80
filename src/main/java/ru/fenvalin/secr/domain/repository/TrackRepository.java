/*
 * Read access to tracks as observables, by id or all at once, plus close() to release the backing
 * store.
 */
package ru.fenvalin.secr.domain.repository;

import rx.Observable;

import io.realm.RealmResults;

import ru.fenvalin.secr.domain.model.Track;

public interface TrackRepository {
    Observable<Track> getTrack(long trackId);
    Observable<RealmResults<Track>> getAllTracks();
    void close();
}
