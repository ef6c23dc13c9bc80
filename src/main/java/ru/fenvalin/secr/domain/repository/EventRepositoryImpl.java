/*
 * Answers schedule queries against one Realm instance supplied by the caller, turning Realm
 * results into RxJava streams. Most streams drop emissions until isLoaded is true. An event
 * belongs to a track when its trackId matches or equals Track.OVERALL_ID, so track queries include
 * common events. A running event is the last one started between DateUtils.startOfDay() and
 * DateUtils.now() whose start plus duration in minutes is still ahead of the clock.
 * findCurrentEvent applies this rule per track for getActiveTrackEvents, and getNextEvent applies
 * it reactively.
 */
package ru.fenvalin.secr.domain.repository;

import rx.Observable;
import rx.functions.Func1;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.Calendar;

import ru.fenvalin.secr.domain.model.Event;
import ru.fenvalin.secr.domain.model.Track;
import ru.fenvalin.secr.util.DateUtils;

public class EventRepositoryImpl implements EventRepository {
    /**
     * close() closes this same Realm, after which none of the queries here can run. Realm
     * instances are confined to the thread that opened them, so these methods belong on that
     * thread.
     */
    private Realm realm;

    public EventRepositoryImpl(Realm realm) {
        this.realm = realm;
    }

    // Events of the track or common to all tracks (trackId 0) that started in the
    // date range; returns the last one if it is still running.
    private Event findCurrentEvent(long trackId) {
        RealmResults<Event> events = realm
                .where(Event.class)
                .equalTo("trackId", trackId)
                .or()
                .equalTo("trackId", Track.OVERALL_ID)
                .findAllSorted("startTime");

        if (events != null) {
            RealmResults<Event> currentEvents = events.where()
                    .between("startTime", DateUtils.startOfDay(), DateUtils.now())
                    .findAllSorted("startTime");
            // Results are sorted by start time, so last() is the latest-started event; earlier
            // events are not checked even if they are still running.
            if (!currentEvents.isEmpty()) {
                Event event = currentEvents.last();
                Calendar cal = Calendar.getInstance();
                cal.setTime(event.getStartTime());
                // An event starting at 10:00 with duration 45 ends at 10:45. At 10:30 it is
                // returned; at 10:50 the method returns null.
                cal.add(Calendar.MINUTE, event.getDuration());
                if (cal.getTimeInMillis() > System.currentTimeMillis()) {
                    return event;
                }
            }
        }
        return null;
    }

    @Override
    public Observable<RealmResults<Event>> getEventsByTrack(long trackId) {
        return realm.where(Event.class)
                .equalTo("trackId", trackId)
                .or()
                .equalTo("trackId", Track.OVERALL_ID)
                .findAllSortedAsync("startTime")
                .asObservable()
                .filter(new Func1<RealmResults<Event>, Boolean>() {
                    @Override
                    public Boolean call(RealmResults<Event> results) {
                        return results.isLoaded();
                    }
                });
    }

    @Override
    public void close() {
        realm.close();
    }

    @Override
    public void setFavorite(final long eventId, final boolean favorite) {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                Event event = realm.where(Event.class)
                       .equalTo("id", eventId)
                       .findFirst();
                if (event != null) {
                    event.setFavorite(favorite);
                    if (favorite) {
                        EventFavoriteHelper.addFavorite(realm, eventId);
                    } else {
                        EventFavoriteHelper.removeFavorite(realm, eventId);
                    }
                }
            }
        });
    }

    @Override
    public Observable<RealmResults<Event>> getFavoriteEvents() {
        return realm.where(Event.class)
                .equalTo("isFavorite", true)
                .findAllSortedAsync("startTime").asObservable()
                .filter(new Func1<RealmResults<Event>, Boolean>() {
                    @Override
                    public Boolean call(RealmResults<Event> events) {
                        return events.isLoaded();
                    }
                });
    }

    @Override
    public Observable<Event> getEvent(final long eventId) {
        return realm.where(Event.class)
                .equalTo("id", eventId)
                .findAllAsync()
                .asObservable()
                .filter(new Func1<RealmResults<Event>, Boolean>() {
                    @Override
                    public Boolean call(RealmResults<Event> events) {
                        return events.isLoaded();
                    }
                })
                .filter(new Func1<RealmResults<Event>, Boolean>() {
                    @Override
                    public Boolean call(RealmResults<Event> events) {
                        return !events.isEmpty();
                    }
                })
                .flatMap(new Func1<RealmResults<Event>, Observable<Event>>() {
                    @Override
                    public Observable<Event> call(RealmResults<Event> events) {
                        return events.first().asObservable();
                    }
                });
    }

    @Override
    public Observable<RealmResults<Event>> getActiveTrackEvents() {
        // Repeats the scan each time the track results emit. For each track, findCurrentEvent's
        // synchronous queries pick at most one running event.
        return realm.where(Track.class)
                .findAllAsync()
                .asObservable()
                .filter(new Func1<RealmResults<Track>, Boolean>() {
                    @Override
                    public Boolean call(RealmResults<Track> tracks) {
                        return tracks.isLoaded();
                    }
                })
                .flatMap(new Func1<RealmResults<Track>, Observable<RealmResults<Event>>>() {
                    @Override
                    public Observable<RealmResults<Event>> call(RealmResults<Track> tracks) {
                        RealmQuery<Event> eventCondition = realm.where(Event.class);
                        boolean firstCond = false;
                        for (Track track : tracks) {
                            Event event = findCurrentEvent(track.getId());
                            if (event != null) {
                                if (!firstCond) {
                                    firstCond = true;
                                    // The first match starts the condition, and later matches are
                                    // joined with or(). For example, tracks whose running events
                                    // are 5 and 9 give id == 5 OR id == 9.
                                    eventCondition.equalTo("id", event.getId());
                                } else {
                                    eventCondition
                                            .or()
                                            .equalTo("id", event.getId());
                                }
                            }
                        }

                        // With no running event on any track, the query is never built and
                        // Observable.empty() is returned instead.
                        return firstCond
                                ? eventCondition
                                .findAll()
                                .asObservable()
                                : Observable.empty();
                    }
                });
    }

    @Override
    public Observable<Event> getNextEvent(long trackId) {
        return realm.where(Event.class)
                .equalTo("trackId", trackId)
                .or()
                .equalTo("trackId", Track.OVERALL_ID)
                .findAllSorted("startTime")
                .where()
                .between("startTime", DateUtils.startOfDay(), DateUtils.now())
                .findAllSortedAsync("startTime")
                .asObservable()
                .filter(new Func1<RealmResults<Event>, Boolean>() {
                    @Override
                    public Boolean call(RealmResults<Event> events) {
                        return events.isLoaded();
                    }
                })
                .filter(new Func1<RealmResults<Event>, Boolean>() {
                    @Override
                    public Boolean call(RealmResults<Event> events) {
                        return !events.isEmpty();
                    }
                })
                .flatMap(new Func1<RealmResults<Event>, Observable<Event>>() {
                    @Override
                    public Observable<Event> call(RealmResults<Event> events) {
                        // In start-time order, last() is the latest-started event in the range.
                        return Observable.just(events.last());
                    }
                })
                .filter(new Func1<Event, Boolean>() {
                    @Override
                    public Boolean call(Event event) {
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(event.getStartTime());
                        cal.add(Calendar.MINUTE, event.getDuration());
                        return cal.getTimeInMillis() > System.currentTimeMillis();
                    }
                });
    }

    @Override
    public Observable<RealmResults<Event>> getAllEvents() {
        return realm.where(Event.class)
                .findAllAsync()
                .asObservable()
                .filter(new Func1<RealmResults<Event>, Boolean>() {
                    @Override
                    public Boolean call(RealmResults<Event> events) {
                        return events.isLoaded();
                    }
                });
    }
}
