/*
 * Runs EventRepositoryImpl's queries against what sync() leaves in the default Realm before each
 * test, and checks the ids, titles and favorite ids they give. Each query returns an Observable.
 * values() subscribes, lets StartApp.settle run the main looper for 200 ms, then unsubscribes and
 * returns what arrived. last() takes the final emission, so an assertion sees the newest state of
 * a query that may emit more than once.
 */
package ru.fenvalin.secr.domain.repository;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import conference.StartApp;
import io.realm.Realm;
import io.realm.RealmResults;
import ru.fenvalin.secr.AppTest;
import ru.fenvalin.secr.domain.model.Event;
import ru.fenvalin.secr.domain.model.EventFavorite;
import rx.Observable;
import rx.Subscription;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class EventRepositoryTest extends AppTest {

    private Realm realm;
    private EventRepositoryImpl repository;

    @Before
    public void syncSchedule() throws Exception {
        sync();
        realm = Realm.getDefaultInstance();
        repository = new EventRepositoryImpl(realm);
    }

    @Test
    public void trackEventsIncludeCommonOnesSortedByStart() {
        // Event 4 is expected under both tracks. Track 1 lists event 2 before event 1, so the
        // order is by start and not by id.
        assertEquals(asList(2L, 1L, 4L), ids(last(repository.getEventsByTrack(1))));
        assertEquals(asList(3L, 4L), ids(last(repository.getEventsByTrack(2))));
    }

    @Test
    public void activeTrackEventsAreTheRunningOnes() {
        // Event 5 started 60 minutes ago with duration 30 and is expected to be over, so only
        // event 1 is listed. Event 6 started 5 minutes ago and is expected to join it.
        addEvent(5, 2, -60, 30);
        assertEquals(asList(1L), ids(last(repository.getActiveTrackEvents())));
        addEvent(6, 2, -5, 30);
        assertEquals(asList(1L, 6L), ids(last(repository.getActiveTrackEvents())));
    }

    @Test
    public void unknownEventEmitsNothing() {
        assertEquals("Будет позже", last(repository.getEvent(3)).getTitle());
        // This uses values() rather than last(), because last() on no emission would call get(-1)
        // and throw.
        assertTrue(values(repository.getEvent(99)).isEmpty());
    }

    @Test
    public void favoriteIdFollowsTheLargest() {
        repository.setFavorite(1, true);
        realm.executeTransaction(r -> {
            r.createObject(EventFavorite.class, 2L).setEventId(2);
            // Favorites with ids 2 and 5 are written directly, leaving a gap. The next id is
            // expected to be 6, the largest plus one, and not 4, the count plus one.
            r.createObject(EventFavorite.class, 5L).setEventId(4);
        });
        repository.setFavorite(3, true);
        assertEquals(1, favoriteOf(1).getId());
        assertEquals(6, favoriteOf(3).getId());
    }

    private EventFavorite favoriteOf(long eventId) {
        return realm.where(EventFavorite.class).equalTo("eventId", eventId).findFirst();
    }

    private void addEvent(long id, long trackId, int startMinutes, int duration) {
        realm.executeTransaction(r -> {
            Event event = r.createObject(Event.class, id);
            event.setTrackId(trackId);
            event.setStartTime(new Date(secondsFromNow(startMinutes) * 1000));
            event.setDuration(duration);
        });
    }

    private static <T> List<T> values(Observable<T> source) {
        // Emissions may arrive on another thread while this one sleeps in settle, so adds and the
        // later read can overlap.
        List<T> values = new CopyOnWriteArrayList<>();
        Subscription subscription = source.subscribe(values::add);
        StartApp.settle(200);
        subscription.unsubscribe();
        return values;
    }

    private static <T> T last(Observable<T> source) {
        List<T> values = values(source);
        return values.get(values.size() - 1);
    }

    private static List<Long> ids(RealmResults<Event> events) {
        List<Long> ids = new ArrayList<>();
        for (Event event : events) {
            ids.add(event.getId());
        }
        return ids;
    }
}
