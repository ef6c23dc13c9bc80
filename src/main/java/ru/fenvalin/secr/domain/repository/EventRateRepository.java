/*
 * Reads and writes local EventRate records in the Realm passed to the constructor.
 * getRatingsForEvent runs an async query, waits until Realm reports it loaded, skips empty results
 * and then emits the first matching rating along with its later changes. addRating writes one new
 * rating in its own transaction, keyed by a random UUID string.
 */
package ru.fenvalin.secr.domain.repository;

import rx.Observable;
import rx.functions.Func1;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.UUID;

import ru.fenvalin.secr.domain.model.EventRate;

public class EventRateRepository {
    private final Realm realm;

    public EventRateRepository(Realm realm) {
        this.realm = realm;
    }

    /**
     * Emits nothing while no rating exists for the event, because the empty filter drops those
     * results before first() is reached.
     */
    public Observable<EventRate> getRatingsForEvent(long eventId) {
        return realm.where(EventRate.class)
                .equalTo("eventId", eventId)
                .findAllAsync()
                .asObservable()
                .filter(new Func1<RealmResults<EventRate>, Boolean>() {
                    @Override
                    public Boolean call(RealmResults<EventRate> results) {
                        return results.isLoaded();
                    }
                })
                .filter(new Func1<RealmResults<EventRate>, Boolean>() {
                    @Override
                    public Boolean call(RealmResults<EventRate> results) {
                        return !results.isEmpty();
                    }
                })
                .flatMap(new Func1<RealmResults<EventRate>, Observable<EventRate>>() {
                    @Override
                    public Observable<EventRate> call(RealmResults<EventRate> results) {
                        return results.first().asObservable();
                    }
                });
    }

    /**
     * Returns true only when every step up to realm.commitTransaction() completes. Any Throwable is
     * caught, realm.cancelTransaction() runs and false is returned. deviceId is not set here.
     */
    public boolean addRating(long eventId, int rating, String comment) {
        try {
            realm.beginTransaction();
            // A fresh random UUID is the primary key, so rating the same event again creates a
            // separate row rather than replacing the earlier one.
            EventRate eventRate = realm.createObject(EventRate.class, UUID.randomUUID().toString());
            eventRate.setEventId(eventId);
            eventRate.setRating(rating);
            eventRate.setComment(comment);
            realm.commitTransaction();
            return true;
        }
        catch (Throwable throwable) {
            // Discards the partly built object, so the Realm is not left inside an open
            // transaction.
            realm.cancelTransaction();
        }
        return false;
    }
}
