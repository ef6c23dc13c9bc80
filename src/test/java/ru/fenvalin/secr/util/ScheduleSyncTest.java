/*
 * Exercises the app's UpdateService: what a sync stores, and when a sync repeats. The computation
 * scheduler is swapped for a TestScheduler before the service exists, so the 30-minute timers fire
 * only when a test advances the clock. StartApp.settle and await then give work on other threads
 * and on the main looper time to land before the asserts. Tests rewrite tracks.json or
 * ratings.json to make a sync fail, to change a title or to return ratings.
 */
package ru.fenvalin.secr.util;

import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import conference.StartApp;
import io.realm.Realm;
import ru.fenvalin.secr.AppTest;
import ru.fenvalin.secr.R;
import ru.fenvalin.secr.domain.model.Event;
import ru.fenvalin.secr.domain.model.EventRate;
import ru.fenvalin.secr.domain.model.Section;
import ru.fenvalin.secr.domain.model.Speaker;
import ru.fenvalin.secr.domain.model.Track;
import ru.fenvalin.secr.domain.repository.EventRepositoryImpl;
import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ScheduleSyncTest extends AppTest {

    /**
     * A TestScheduler's time stands still until advanceTimeBy moves it.
     */
    private final TestScheduler clock = new TestScheduler();

    /** The service's 30-minute timers run on this clock; set before the service is created. */
    @Before
    public void useTestClock() {
        // Every request for the computation scheduler gets this one clock, so all computation work
        // waits for advanceTimeBy, not just the timers.
        RxJavaHooks.setOnComputationScheduler(s -> clock);
    }

    @Test
    public void syncStoresScheduleAndRepeatShowsBadge() throws Exception {
        // The badge is the action view of the events menu item, taken before the first sync.
        View badge = ((NavigationView) startMain().findViewById(R.id.nav_view)).getMenu()
                .findItem(R.id.action_events).getActionView();
        sync();
        Realm realm = Realm.getDefaultInstance();
        assertEquals("Зал 2", realm.where(Track.class).equalTo("id", 2L).findFirst().getName());
        assertEquals(2, realm.where(Section.class).count());
        assertEquals("Будет позже", storedEvent(3).getTitle());
        assertTrue(realm.where(Speaker.class).equalTo("name", "Борис Смирнов").count() > 0);
        StartApp.settle(300);
        // The first sync leaves the badge hidden; only a later sync is expected to show it.
        assertEquals(View.INVISIBLE, badge.getVisibility());

        clock.advanceTimeBy(29, TimeUnit.MINUTES);
        StartApp.settle(1000);
        // At 29 minutes no timer is due. The second of settling gives a premature sync time to
        // show if one happened.
        assertEquals("no sync before 30 minutes", View.INVISIBLE, badge.getVisibility());
        clock.advanceTimeBy(1, TimeUnit.MINUTES);
        await(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, badge.getVisibility());
    }

    @Test
    public void failedSyncIsTriedAgainAfter30Minutes() throws Exception {
        // Changing the second track's id to 1 gives two tracks with id 1. The whole schedule is
        // expected to be refused, so not even the events of the valid track are stored.
        write("tracks.json", schedule().replace("{\"id\":2,\"name\"", "{\"id\":1,\"name\""));
        // Creating the service is expected to start the first sync at once, with no clock advance.
        StartApp.runStartedService();
        StartApp.settle(2000);
        assertEquals("two tracks with id 1 are refused", 0, Realm.getDefaultInstance().where(Event.class).count());

        write("tracks.json", schedule());
        clock.advanceTimeBy(30, TimeUnit.MINUTES);
        // The retry at 30 minutes reads the restored file and is expected to store all 4 events.
        await(() -> Realm.getDefaultInstance().where(Event.class).count() == 4);
        assertEquals(4, Realm.getDefaultInstance().where(Event.class).count());
    }

    @Test
    public void favoriteSurvivesResyncAndSpeakersAreLinked() throws Exception {
        sync();
        StartApp.settle(100);
        List<String> names = new ArrayList<>();
        for (Speaker speaker : storedEvent(3).getSpeackers()) {
            names.add(speaker.getName());
        }
        assertEquals(asList("Анна Иванова", "Борис Смирнов"), names);

        new EventRepositoryImpl(Realm.getDefaultInstance()).setFavorite(3, true);
        write("tracks.json", schedule().replace("Будет позже", "Перенесён"));
        clock.advanceTimeBy(30, TimeUnit.MINUTES);
        await(() -> "Перенесён".equals(storedEvent(3).getTitle()));
        assertEquals("Перенесён", storedEvent(3).getTitle());
        // The favorite set before the resync is expected to survive the title change. Event 1 was
        // never marked and stays unmarked.
        assertTrue(storedEvent(3).isFavorite());
        assertFalse(storedEvent(1).isFavorite());
    }

    @Test
    public void ratingsOfThisDeviceAreStored() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "device-1");
        // ratings.json holds one rating for device-1 and one for another device. With ANDROID_ID
        // set to device-1, only the first is expected to be stored.
        write("ratings.json", "[{\"event_id\":2,\"rating\":4,\"comment\":\"Полезно\",\"device_id\":\"device-1\"},"
                + "{\"event_id\":1,\"rating\":1,\"device_id\":\"other\"}]");
        StartApp.runStartedService();
        Realm realm = Realm.getDefaultInstance();
        await(() -> realm.where(EventRate.class).count() > 0);
        // The extra settle lets any second rating arrive before the count is checked, so the count
        // of 1 is meaningful.
        StartApp.settle(300);
        assertEquals(1, realm.where(EventRate.class).count());
        EventRate rate = realm.where(EventRate.class).findFirst();
        assertEquals(2, rate.getEventId());
        assertEquals(4, rate.getRating());
        assertEquals("Полезно", rate.getComment());
    }
}
