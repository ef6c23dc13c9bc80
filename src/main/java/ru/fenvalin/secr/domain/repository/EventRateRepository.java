package ru.fenvalin.secr.domain.repository;

import d.c.d_2;
import d.e_2;

import io.realm.ad;
import io.realm.r;

import java.util.UUID;

import ru.fenvalin.secr.domain.model.EventRate;

/**
 * Each rating is stored under a fresh random UUID, so rating the same event again adds a row
 * rather than replacing one.
 */
public class EventRateRepository {
    private final r realm;

    public EventRateRepository(r realm) {
        this.realm = realm;
    }

    /**
     * Emits nothing for an event with no stored rating.
     */
    public e_2<EventRate> getRatingsForEvent(long eventId) {
        return realm.a(EventRate.class)
                .a("eventId", eventId)
                .d()
                .i()
                .a(new d_2<ad<EventRate>, Boolean>() {
                    @Override
                    public Boolean a(ad<EventRate> results) {
                        return results.f();
                    }
                })
                .a(new d_2<ad<EventRate>, Boolean>() {
                    @Override
                    public Boolean a(ad<EventRate> results) {
                        return !results.isEmpty();
                    }
                })
                .b(new d_2<ad<EventRate>, e_2<EventRate>>() {
                    @Override
                    public e_2<EventRate> a(ad<EventRate> results) {
                        return results.c().asObservable();
                    }
                });
    }

    /**
     * Returns true only when every step up to realm.c() completes. Any Throwable is caught,
     * realm.d() runs and false is returned. deviceId is not set here.
     */
    public boolean addRating(long eventId, int rating, String comment) {
        try {
            realm.b();
            EventRate eventRate = realm.a(EventRate.class, UUID.randomUUID().toString());
            eventRate.setEventId(eventId);
            eventRate.setRating(rating);
            eventRate.setComment(comment);
            realm.c();
            return true;
        }
        catch (Throwable throwable) {
            realm.d();
        }
        return false;
    }
}
