/*
 * Serves Track objects from a caller-supplied Realm as RxJava streams. getTrack waits for an async
 * query and emits the first matching track along with its changes. getAllTracks returns all tracks
 * ordered by their sort field, and close() closes the Realm instance that was passed in.
 */
package ru.fenvalin.secr.domain.repository;

import rx.Observable;
import rx.functions.Func1;

import io.realm.Realm;
import io.realm.RealmResults;

import ru.fenvalin.secr.domain.model.Track;

public class RealmTrackRepository implements TrackRepository {
    private Realm realm;

    public RealmTrackRepository(Realm realm) {
        this.realm = realm;
    }

    @Override
    public Observable<Track> getTrack(final long trackId) {
        return realm.where(Track.class)
                .equalTo("id", trackId)
                .findAllAsync()
                .asObservable()
                .filter(new Func1<RealmResults<Track>, Boolean>() {
                    @Override
                    public Boolean call(RealmResults<Track> results) {
                        return results.isLoaded();
                    }
                })
                .filter(new Func1<RealmResults<Track>, Boolean>() {
                    @Override
                    public Boolean call(RealmResults<Track> results) {
                        // An unknown trackId gives empty results, which are dropped here so
                        // first() is never called on an empty set.
                        return !results.isEmpty();
                    }
                })
                .flatMap(new Func1<RealmResults<Track>, Observable<Track>>() {
                    @Override
                    public Observable<Track> call(RealmResults<Track> results) {
                        return results.first().asObservable();
                    }
                });
    }

    @Override
    public void close() {
        realm.close();
    }

    @Override
    public Observable<RealmResults<Track>> getAllTracks() {
        // This sorted query is synchronous, so the results are already loaded and the isLoaded
        // filter passes the first emission. Later emissions follow changes to the track table.
        return realm.where(Track.class)
                .findAllSorted("sort")
                .asObservable()
                .filter(new Func1<RealmResults<Track>, Boolean>() {
                    @Override
                    public Boolean call(RealmResults<Track> results) {
                        return results.isLoaded();
                    }
                });
    }
}
