package ru.fenvalin.secr.domain.repository;

import d.c.d_2;
import d.e_2;

import io.realm.ac;
import io.realm.ad;
import io.realm.r;

import java.util.Calendar;

import ru.fenvalin.secr.domain.model.Event;
import ru.fenvalin.secr.domain.model.Track;
import ru.fenvalin.secr.util.DateUtils;

/**
 * Wraps the database instance passed in. close() closes that same instance, which affects anyone
 * sharing it.
 */
public class EventRepositoryImpl implements EventRepository {
    private r realm;

    public EventRepositoryImpl(r realm) {
        this.realm = realm;
    }

    // Events of the track or common to all tracks (trackId 0) that started in the
    // date range; returns the last one if it is still running.
    private Event findCurrentEvent(long trackId) {
        ad<Event> events = realm
                .a(Event.class)
                .a("trackId", trackId)
                .a()
                .a("trackId", 0L)
                .b("startTime");

        if (events != null) {
            ad<Event> currentEvents = events.g()
                    .a("startTime", DateUtils.startOfDay(), DateUtils.now())
                    .b("startTime");
            if (!currentEvents.isEmpty()) {
                Event event = currentEvents.d();
                // Worked example: a 10:00 start with a 90 minute duration ends at 11:30. The
                // comparison is strict, so an event ending exactly now counts as finished.
                Calendar cal = Calendar.getInstance();
                cal.setTime(event.getStartTime());
                cal.add(Calendar.MINUTE, event.getDuration());
                if (cal.getTimeInMillis() > System.currentTimeMillis()) {
                    return event;
                }
            }
        }
        // Also reached when no events exist or none fall in today's window.
        return null;
    }

    /**
     * Includes events with trackId 0, which belong to every track.
     */
    @Override
    public e_2<ad<Event>> getEventsByTrack(long trackId) {
        return realm.a(Event.class)
                .a("trackId", trackId)
                .a()
                .a("trackId", 0L)
                .c("startTime")
                .i()
                .a(new d_2<ad<Event>, Boolean>() {
                    @Override
                    public Boolean a(ad<Event> results) {
                        return results.f();
                    }
                });
    }

    @Override
    public void close() {
        realm.close();
    }

    /**
     * An unknown eventId changes nothing. addFavorite runs on every true with no check for an
     * existing row, so repeating true adds another EventFavorite row.
     */
    @Override
    public void setFavorite(final long eventId, final boolean favorite) {
        realm.b(new r.a_2() {
            @Override
            public void a(r realm) {
                Event event = realm.a(Event.class)
                       .a("id", eventId)
                       .e();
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
    public e_2<ad<Event>> getFavoriteEvents() {
        return realm.a(Event.class)
                .a("isFavorite", true)
                .c("startTime").i()
                .a(new d_2<ad<Event>, Boolean>() {
                    @Override
                    public Boolean a(ad<Event> events) {
                        return events.f();
                    }
                });
    }

    /**
     * The isEmpty filter means an unknown id emits nothing, rather than a null event.
     */
    @Override
    public e_2<Event> getEvent(final long eventId) {
        return realm.a(Event.class)
                .a("id", eventId)
                .d()
                .i()
                .a(new d_2<ad<Event>, Boolean>() {
                    @Override
                    public Boolean a(ad<Event> events) {
                        return events.f();
                    }
                })
                .a(new d_2<ad<Event>, Boolean>() {
                    @Override
                    public Boolean a(ad<Event> events) {
                        return !events.isEmpty();
                    }
                })
                .b(new d_2<ad<Event>, e_2<Event>>() {
                    @Override
                    public e_2<Event> a(ad<Event> events) {
                        return events.c().asObservable();
                    }
                });
    }

    /**
     * Current events are recomputed from the clock each time this mapping runs, not as time
     * passes.
     */
    @Override
    public e_2<ad<Event>> getActiveTrackEvents() {
        return realm.a(Track.class)
                .d()
                .i()
                .a(new d_2<ad<Track>, Boolean>() {
                    @Override
                    public Boolean a(ad<Track> tracks) {
                        return tracks.f();
                    }
                })
                .b(new d_2<ad<Track>, e_2<ad<Event>>>() {
                    @Override
                    public e_2<ad<Event>> a(ad<Track> tracks) {
                        ac<Event> eventCondition = realm.a(Event.class);
                        // Records whether any id was added yet. It decides whether the joining
                        // call goes before an id and what is returned.
                        boolean firstCond = false;
                        for (Track track : tracks) {
                            Event event = findCurrentEvent(track.getId());
                            if (event != null) {
                                if (!firstCond) {
                                    firstCond = true;
                                    eventCondition.a("id", event.getId());
                                } else {
                                    eventCondition
                                            .a()
                                            .a("id", event.getId());
                                }
                            }
                        }

                        // With no running event on any track, the query is never built and e_2.d()
                        // is returned instead.
                        return firstCond
                                ? eventCondition
                                .c()
                                .i()
                                : e_2.d();
                    }
                });
    }

    /**
     * Same track filter and today's window as findCurrentEvent. startOfDay() and now() are
     * evaluated once, when this method is called, and later emissions keep that window.
     */
    @Override
    public e_2<Event> getNextEvent(long trackId) {
        return realm.a(Event.class)
                .a("trackId", trackId)
                .a()
                .a("trackId", 0L)
                .b("startTime")
                .g()
                .a("startTime", DateUtils.startOfDay(), DateUtils.now())
                .c("startTime")
                .i()
                .a(new d_2<ad<Event>, Boolean>() {
                    @Override
                    public Boolean a(ad<Event> events) {
                        return events.f();
                    }
                })
                .a(new d_2<ad<Event>, Boolean>() {
                    @Override
                    public Boolean a(ad<Event> events) {
                        return !events.isEmpty();
                    }
                })
                .b(new d_2<ad<Event>, e_2<Event>>() {
                    @Override
                    public e_2<Event> a(ad<Event> events) {
                        return e_2.b(events.d());
                    }
                })
                .a(new d_2<Event, Boolean>() {
                    @Override
                    public Boolean a(Event event) {
                        // The event passes only while start plus duration minutes is after the
                        // current time. Example: 14:00 with 30 minutes passes until 14:30.
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(event.getStartTime());
                        cal.add(Calendar.MINUTE, event.getDuration());
                        return cal.getTimeInMillis() > System.currentTimeMillis();
                    }
                });
    }

    @Override
    public e_2<ad<Event>> getAllEvents() {
        return realm.a(Event.class)
                .d()
                .i()
                .a(new d_2<ad<Event>, Boolean>() {
                    @Override
                    public Boolean a(ad<Event> tracks) {
                        return tracks.f();
                    }
                });
    }
}
