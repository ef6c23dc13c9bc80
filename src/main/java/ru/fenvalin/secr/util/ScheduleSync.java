/*
 * Copies a downloaded schedule and event ratings into the default Realm database through
 * asynchronous transactions. syncSchedule wraps one transaction in an Observable: on subscription
 * it deletes all tracks, sections, speakers and events, recreates them from the JSON, and sets
 * each event's favourite flag by looking its id up among stored EventFavorite rows, which it does
 * not delete. The subscriber then gets true and completion, or the error. saveEventRatings
 * replaces every EventRate in a transaction whose outcome it does not report.
 */
package ru.fenvalin.secr.util;

import android.content.Context;

import rx.Observable;
import rx.Subscriber;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;

import java.util.List;
import java.util.UUID;

import ru.fenvalin.secr.data.json.EventJson;
import ru.fenvalin.secr.data.json.EventRatingJson;
import ru.fenvalin.secr.data.json.SectionJson;
import ru.fenvalin.secr.data.json.SpeakerJson;
import ru.fenvalin.secr.data.json.TrackJson;
import ru.fenvalin.secr.data.json.TracksJson;
import ru.fenvalin.secr.domain.model.Event;
import ru.fenvalin.secr.domain.model.EventFavorite;
import ru.fenvalin.secr.domain.model.EventRate;
import ru.fenvalin.secr.domain.model.Section;
import ru.fenvalin.secr.domain.model.Speaker;
import ru.fenvalin.secr.domain.model.Track;

public class ScheduleSync {
    /**
     * Nothing runs until subscription, and each subscriber starts its own transaction on its own
     * default instance.
     */
    public static Observable<Boolean> syncSchedule(Context context, final TracksJson tracksJson) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                // Kept open until one of the transaction callbacks runs, and closed there.
                final Realm defaultRealm = Realm.getDefaultInstance();
                defaultRealm.executeTransactionAsync(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        // Tracks are rebuilt from scratch, so any id absent from the new JSON
                        // disappears; the id passed to createObject becomes the primary key.
                        realm.where(Track.class).findAll().deleteAllFromRealm();
                        for (TrackJson trackJson : tracksJson.getTracks()) {
                            Track track = realm.createObject(Track.class, trackJson.getId());
                            track.setName(trackJson.getName());
                            track.setSort(trackJson.getSort());
                        }

                        realm.where(Section.class).findAll().deleteAllFromRealm();
                        for (SectionJson sectionJson : tracksJson.getSections()) {
                            Section section = realm.createObject(Section.class, sectionJson.getId());
                            section.setName(sectionJson.getName());
                            section.setColor(sectionJson.getColor());
                        }

                        // Speakers are cleared together with events because speakers are created
                        // only through the events below, so a speaker that no event lists is not
                        // stored.
                        realm.where(Speaker.class).findAll().deleteAllFromRealm();
                        realm.where(Event.class).findAll().deleteAllFromRealm();
                        List<SpeakerJson> speakerJsons = tracksJson.getSpeakers();
                        // Favourites survive each sync; they are queried once here and then
                        // filtered per event.
                        RealmResults<EventFavorite> favorites = realm.where(EventFavorite.class).findAll();
                        for (EventJson eventJson : tracksJson.getEvents()) {
                            RealmList<Speaker> speackers = new RealmList<>();
                            // Every JSON speaker matching an id gets a new row, so a speaker
                            // shared by events 7 and 9 is stored twice, with keys 1 and 2, since
                            // the emptied table makes keys run 1, 2, 3 in creation order.
                            for (Integer id : eventJson.getSpeakers()) {
                                for (SpeakerJson speakerJson : speakerJsons) {
                                    // The unboxed id is compared by value; a null entry in the
                                    // event's speaker list would throw and fail the whole
                                    // transaction.
                                    if (speakerJson.getId() == id.intValue()) {
                                        // next speaker key is the current speaker count plus one
                                        Speaker speaker = realm.createObject(Speaker.class,
                                                realm.where(Speaker.class).count() + 1L);
                                        speaker.setInfo(speakerJson.getInfo());
                                        speaker.setName(speakerJson.getName());
                                        speaker.setWork(speakerJson.getWork());
                                        speaker.setPicture(speakerJson.getPicture());
                                        speackers.add(speaker);
                                    }
                                }
                            }

                            Event event = realm.createObject(Event.class, eventJson.getId());
                            event.setTitle(eventJson.getTitle());
                            event.setDescription(eventJson.getDescription());
                            event.setSpeackers(speackers);
                            // Start time arrives in epoch seconds, so a value of 2 becomes a Date
                            // 2000 ms after the epoch.
                            event.setStartTime(DateUtils.fromEpochSeconds(eventJson.getStartTime()));
                            event.setDuration(eventJson.getDuration());
                            event.setTrackId(eventJson.getTrackId());
                            event.setSectionId(eventJson.getSectionId());
                            // The favourite flag comes from the stored rows, not the JSON: it is
                            // true only when some EventFavorite has this event id.
                            EventFavorite favorite= favorites.where().equalTo("eventId", eventJson.getId()).findFirst();
                            event.setFavorite(favorite!=null);
                        }
                    }
                }, new Realm.Transaction.OnSuccess() {
                    @Override
                    public void onSuccess() {
                        // Closed in both callbacks so the instance opened on subscription is
                        // released however the transaction ends.
                        defaultRealm.close();
                        subscriber.onNext(true);
                        subscriber.onCompleted();
                    }
                }, new Realm.Transaction.OnError() {
                    @Override
                    public void onError(Throwable error) {
                        defaultRealm.close();
                        subscriber.onError(error);
                        subscriber.onCompleted();
                    }
                });
            }
        });
    }

    /**
     * Returns true once the transaction is queued, before any rows are written; each new row gets
     * a fresh random UUID string as its key.
     */
    public static boolean saveEventRatings(final List<EventRatingJson> ratings) {
        final Realm defaultRealm = Realm.getDefaultInstance();
        defaultRealm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Old ratings go first, so an empty list leaves no ratings stored.
                realm.where(EventRate.class).findAll().deleteAllFromRealm();
                for (EventRatingJson ratingJson : ratings) {
                    EventRate rate = realm.createObject(EventRate.class, UUID.randomUUID().toString());
                    rate.setEventId(ratingJson.getEventId());
                    rate.setRating(ratingJson.getRating());
                    rate.setComment(ratingJson.getComment());
                }
            }
        });
        // The transaction runs on its own instance, so this one can be closed at once.
        defaultRealm.close();
        return true;
    }
}
