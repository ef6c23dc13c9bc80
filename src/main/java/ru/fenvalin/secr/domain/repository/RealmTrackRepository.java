package ru.fenvalin.secr.domain.repository;

import d.c.d_2;
import d.e_2;

import io.realm.ad;
import io.realm.r;

import ru.fenvalin.secr.domain.model.Track;

/**
 * close() closes the database instance given to the constructor, even if other objects share it.
 */
public class RealmTrackRepository implements TrackRepository {
    private r realm;

    public RealmTrackRepository(r realm) {
        this.realm = realm;
    }

    /**
     * Emits only when a track with this id exists. An unknown id emits nothing, never null.
     */
    @Override
    public e_2<Track> getTrack(final long trackId) {
        return realm.a(Track.class)
                .a("id", trackId)
                .d()
                .i()
                .a(new d_2<ad<Track>, Boolean>() {
                    @Override
                    public Boolean a(ad<Track> results) {
                        return results.f();
                    }
                })
                .a(new d_2<ad<Track>, Boolean>() {
                    @Override
                    public Boolean a(ad<Track> results) {
                        return !results.isEmpty();
                    }
                })
                .b(new d_2<ad<Track>, e_2<Track>>() {
                    @Override
                    public e_2<Track> a(ad<Track> results) {
                        return results.c().asObservable();
                    }
                });
    }

    @Override
    public void close() {
        realm.close();
    }

    /**
     * Uses the sort field filled from the server's TrackJson value.
     */
    @Override
    public e_2<ad<Track>> getAllTracks() {
        return realm.a(Track.class)
                .b("sort")
                .i()
                .a(new d_2<ad<Track>, Boolean>() {
                    @Override
                    public Boolean a(ad<Track> results) {
                        return results.f();
                    }
                });
    }
}
