/*
 * Drives the favourites screen end to end: an event is marked as favourite in the Realm store,
 * FAVORITE is saved as the drawer choice, the main activity is started and its list rows are read
 * through EventRows. Both tests turn on the start-event broadcast, after which the favourites list
 * is expected to be empty. The second test splices an extra event into tracks.json and advances
 * the main looper to check that the app sends that broadcast for the new event near its start, and
 * refreshes the list then rather than earlier.
 */
package ru.fenvalin.secr;

import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.fenvalin.secr.EventRows.rows;
import static ru.fenvalin.secr.EventRows.screen;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.bumptech.glide.Glide;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import conference.StartApp;
import io.realm.Realm;
import ru.fenvalin.secr.domain.model.Event;
import ru.fenvalin.secr.domain.repository.EventRepositoryImpl;
import ru.fenvalin.secr.domain.repository.SharedPrefsSettingsRepository;
import ru.fenvalin.secr.domain.screen.ScreenType;

public class FavoritesTest extends AppTest {

    /**
     * Both tests use this one action, both to send the broadcast and to find it among the ones the
     * app has sent.
     */
    private static final String START = ".receiver.ACTION_NOTIFY_START_EVENT";

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Glide.tearDown resets Glide's singleton after each test, so the next test's activities get a
     * new instance.
     */
    @After
    public void stopGlide() {
        Glide.tearDown();
    }

    @Test
    public void listShowsFavouritesUntilStartBroadcast() throws Exception {
        sync();
        // Event 3 must be the only favourite row, and the check runs again after a settle so that
        // a late refresh which drops or duplicates the row fails the test.
        View list = openFavouritesWith(3);
        List<String> favourites = asList("Будет позже: Анна Иванова, Борис Смирнов");
        await(() -> rows(list).equals(favourites));
        StartApp.settle(300);
        assertEquals(favourites, rows(list));

        // Sending the start action by hand must empty the list even though the clock has not
        // moved.
        app.sendBroadcast(new Intent(START));
        StartApp.settle(200);
        assertEquals(emptyList(), rows(list));
    }

    @Test
    public void startBroadcastOfStartingEventRefreshesList() throws Exception {
        String schedule = schedule();
        // Cutting the last two characters assumes the schedule JSON ends in "]}". A fifth event
        // object with id 5 is appended, and the closing brackets are put back after it.
        write("tracks.json", schedule.substring(0, schedule.length() - 2) + ","
                + event(5, 2, 1, "Скоро начнётся", 3, 30, "") + "]}");
        StartApp.runStartedService();
        // The synced events plus the new one must add up to five before the screen opens.
        await(() -> Realm.getDefaultInstance().where(Event.class).count() == 5);
        View list = openFavouritesWith(3);
        assertFalse(rows(list).isEmpty());

        // Advancing 55 seconds must neither empty the list nor broadcast the start of event 5. A
        // further 130 seconds, 185 in all, must do both.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(55));
        assertFalse("refreshed before the start", rows(list).isEmpty() || startBroadcastSent(5));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(130));
        assertTrue("start broadcast sent", startBroadcastSent(5));
        assertEquals(emptyList(), rows(list));
    }

    /**
     * The favourite is written first and allowed to settle, then FAVORITE is saved as the drawer
     * choice so that startMain opens on that screen. Returns the root view of the fragment in the
     * main container, whose rows EventRows.rows reads.
     */
    private View openFavouritesWith(long eventId) {
        new EventRepositoryImpl(Realm.getDefaultInstance()).setFavorite(eventId, true);
        StartApp.settle(200);
        new SharedPrefsSettingsRepository(app).setNavItem(ScreenType.FAVORITE);
        return screen(startMain()).getView();
    }

    /**
     * A missing EVENT_ID extra reads as 0, so an eventId of 0 would also match start intents that
     * carry no id.
     */
    private boolean startBroadcastSent(long eventId) {
        return shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> START.equals(i.getAction()) && i.getLongExtra("EVENT_ID", 0) == eventId);
    }
}
