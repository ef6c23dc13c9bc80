package ru.fenvalin.secr.util;

import android.content.Context;

import d.e_2;
import d.k;

import io.realm.ad;
import io.realm.r;
import io.realm.w;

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
     * Result reports true once the sync callback below succeeds, or passes on the error from the
     * failure callback.
     */
    public static e_2<Boolean> syncSchedule(Context context, final TracksJson tracksJson) {
        return e_2.a(new e_2.a_2<Boolean>() {
            @Override
            public void a(final k<? super Boolean> subscriber) {
                r.l().a(new r.a_2() {
                    @Override
                    public void a(r realm) {
                        realm.a(Track.class).c().e();
                        for (TrackJson trackJson : tracksJson.getTracks()) {
                            Track track = realm.a(Track.class, Long.valueOf(trackJson.getId()));
                            track.setName(trackJson.getName());
                            track.setSort(trackJson.getSort());
                        }

                        realm.a(Section.class).c().e();
                        for (SectionJson sectionJson : tracksJson.getSections()) {
                            Section section = realm.a(Section.class, Long.valueOf(sectionJson.getId()));
                            section.setName(sectionJson.getName());
                            section.setColor(sectionJson.getColor());
                        }

                        realm.a(Speaker.class).c().e();
                        realm.a(Event.class).c().e();
                        List<SpeakerJson> speakerJsons = tracksJson.getSpeakers();
                        // Favorites are kept in EventFavorite rows keyed by eventId, so each
                        // recreated event gets its favorite flag back from them.
                        ad favorites = realm.a(EventFavorite.class).c();
                        for (EventJson eventJson : tracksJson.getEvents()) {
                            w<Speaker> speackers = new w<>();
                            // Every speaker id scans the whole speaker list, so an event with 3
                            // ids and 40 speakers makes 120 comparisons; an id with no match adds
                            // no speaker.
                            for (Integer id : eventJson.getSpeakers()) {
                                for (SpeakerJson speakerJson : speakerJsons) {
                                    // A null id in the event's list would throw here on unboxing.
                                    if (speakerJson.getId() == id.intValue()) {
                                        // next speaker key is the current speaker count plus one
                                        Speaker speaker = realm.a(Speaker.class,
                                                Long.valueOf(realm.a(Speaker.class).b() + 1L));
                                        speaker.setInfo(speakerJson.getInfo());
                                        speaker.setName(speakerJson.getName());
                                        speaker.setWork(speakerJson.getWork());
                                        speaker.setPicture(speakerJson.getPicture());
                                        speackers.a(speaker);
                                    }
                                }
                            }

                            Event event = realm.a(Event.class, Long.valueOf(eventJson.getId()));
                            event.setTitle(eventJson.getTitle());
                            event.setDescription(eventJson.getDescription());
                            event.setSpeackers(speackers);
                            // Start time arrives as epoch seconds, for example 60 becomes one
                            // minute after the epoch.
                            event.setStartTime(DateUtils.fromEpochSeconds(eventJson.getStartTime()));
                            event.setDuration(eventJson.getDuration());
                            event.setTrackId(eventJson.getTrackId());
                            event.setSectionId(eventJson.getSectionId());
                            // No matching favorite gives null, which marks the event as not a
                            // favorite.
                            EventFavorite favorite= (EventFavorite) favorites.g().a("eventId", Long.valueOf(eventJson.getId())).e();
                            event.setFavorite(favorite!=null);
                        }
                    }
                }, new r.a_2.b_2() {
                    @Override
                    public void a() {
                        subscriber.a(true);
                        subscriber.m_();
                    }
                }, new r.a_2.a_3() {
                    @Override
                    public void a(Throwable error) {
                        subscriber.a(error);
                        subscriber.m_();
                    }
                });
            }
        });
    }

    /**
     * The result is always true and says nothing about how the write went.
     */
    public static boolean saveEventRatings(final List<EventRatingJson> ratings) {
        r.l().a(new r.a_2() {
            @Override
            public void a(r realm) {
                realm.a(EventRate.class).c().e();
                for (EventRatingJson ratingJson : ratings) {
                    // Keys are random, so the same rating listed twice in the JSON is stored as
                    // two rows.
                    EventRate rate = realm.a(EventRate.class, UUID.randomUUID().toString());
                    rate.setEventId(ratingJson.getEventId());
                    rate.setRating(ratingJson.getRating());
                    rate.setComment(ratingJson.getComment());
                }
            }
        });
        return true;
    }
}
