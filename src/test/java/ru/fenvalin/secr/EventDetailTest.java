/*
 * Drives the event detail screen against the schedule the base class serves. The tests open it
 * from a track row, mark an event as a favourite with its reminder alarm and clear it again, fire
 * the reminder into a notification that reopens the details, and rate an ended event. Helpers open
 * EventDetailActivity with an id and a color, find a toolbar action view by menu id and touch the
 * rating bar to bring up the rating dialog.
 */
package ru.fenvalin.secr;

import android.app.AlarmManager;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.menu.ActionMenuItemView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import conference.StartApp;
import io.realm.Realm;
import ru.fenvalin.secr.domain.model.Event;
import ru.fenvalin.secr.domain.model.EventFavorite;
import ru.fenvalin.secr.domain.model.EventRate;
import ru.fenvalin.secr.service.UpdateService;
import ru.fenvalin.secr.ui.activity.EventDetailActivity;
import ru.fenvalin.secr.ui.activity.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EventDetailTest extends AppTest {

    @Test
    public void rowClickOpensDetailsAndBackClosesThem() throws Exception {
        // Event 1's description is replaced with text holding % and #, so the WebView check can
        // see that such characters arrive unchanged.
        write("tracks.json", schedule().replace("<p>Идёт сейчас</p>", "<p>Скидка 50% #1</p>"));
        sync();
        MainActivity main = startMain();
        ViewPager pager = main.findViewById(R.id.pager_container);
        await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        // instantiateItem followed by finishUpdate makes the pager adapter create and commit the
        // page-1 fragment, which the test reads as track 1's list.
        Fragment track1 = (Fragment) pager.getAdapter().instantiateItem(pager, 1);
        pager.getAdapter().finishUpdate(pager);
        RecyclerView rows = track1.getView().findViewById(R.id.rc_events);
        // Track 1 has events 1 and 2, and event 4 also appears, though its track_id is 0, giving
        // three rows.
        await(() -> rows.getChildCount() == 3);

        rows.getAdapter().notifyDataSetChanged(); // a refresh: positions are unknown until the next layout
        rows.getChildAt(1).performClick();
        assertNull("a tap during a refresh is ignored", nextStartedActivity());
        // After settling, a layout pass has given the rows positions again, so the second tap is
        // handled.
        StartApp.settle(100);
        rows.getChildAt(1).performClick(); // events 2, 1, 4 by start time
        Intent intent = nextStartedActivity();
        assertEquals(EventDetailActivity.class.getName(), intent.getComponent().getClassName());
        // Rows are sorted by start time: event 2 at -120 min, event 1 at -10 and event 4 at +180.
        // That puts event 1 at row 1.
        assertEquals(1L, intent.getLongExtra("EVENT_ID", -1));
        // The expected color is section 1's, because event 1 belongs to section 1.
        assertEquals(Color.parseColor("#D32F2F"), intent.getIntExtra("EXTRA_COLOR", 0));

        EventDetailActivity details = Robolectric.buildActivity(EventDetailActivity.class, intent).setup().get();
        // Section and place are filled in only after the event has loaded, so the test waits for
        // both.
        await(() -> !text(details, R.id.txt_section).isEmpty() && !text(details, R.id.txt_place_name).isEmpty());
        SimpleDateFormat hhmm = new SimpleDateFormat("HH:mm", Locale.getDefault());
        Date start = storedEvent(1).getStartTime();
        assertEquals("Идёт сейчас", text(details, R.id.txt_title));
        // The time text is the start as HH:mm, a line break, then the end. The end is the start
        // plus the 60-minute duration, 3 600 000 ms.
        assertTrue(text(details, R.id.txt_time).startsWith(hhmm.format(start) + "\n"));
        assertTrue(text(details, R.id.txt_time).endsWith(hhmm.format(new Date(start.getTime() + 3600_000))));
        assertEquals("Зал 1", text(details, R.id.txt_place_name));
        assertEquals("Разработка", text(details, R.id.txt_section));
        ViewGroup speakers = details.findViewById(R.id.container_speakers);
        assertEquals("Анна Иванова", ((TextView) speakers.getChildAt(0).findViewById(android.R.id.text1)).getText().toString());
        WebView description = details.findViewById(R.id.txt_description);
        // getLastLoadDataWithBaseURL shows the HTML last handed to the WebView.
        assertTrue("whole description", shadowOf(description).getLastLoadDataWithBaseURL().data.contains("<p>Скидка 50% #1</p>"));

        Toolbar toolbar = details.findViewById(R.id.toolbar_about_app);
        // The back arrow is found by its type among the toolbar's children, not by an id.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick(); // the back arrow
            }
        }
        // isFinishing turns true once finish has been called.
        assertTrue(details.isFinishing());
    }

    @Test
    public void favouriteFromDetailsSetsAndClearsReminder() throws Exception {
        // UpdateService also schedules favourites: stop it so that the alarm seen is the screen's.
        UpdateService service = StartApp.runStartedService();
        await(() -> Realm.getDefaultInstance().where(Event.class).count() == 4);
        service.onDestroy();
        // With homeAndBack the screen has been stopped and restarted, so the favourite toggle is
        // tested on a screen that was reloaded in onStart.
        EventDetailActivity details = openDetails(3, true);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) details.getSystemService(Context.ALARM_SERVICE));

        tap(details, R.id.action_add_to_favorites);
        // Once the favourite is stored, the add action is hidden and the remove action shown;
        // menuItem returns null for actions that are not visible.
        await(() -> menuItem(details, R.id.action_remove_to_favorites) != null);
        assertTrue(storedEvent(3).isFavorite());
        assertEquals(1, Realm.getDefaultInstance().where(EventFavorite.class).equalTo("eventId", 3L).count());
        long start = storedEvent(3).getStartTime().getTime();
        // The alarm time is the start cut to whole minutes, minus five minutes. For example, a
        // start of 14:37:42 gives 14:32:00.
        assertEquals("5 minutes before, seconds zeroed", start / 60_000 * 60_000 - 300_000, alarms.peekNextScheduledAlarm().triggerAtTime);

        tap(details, R.id.action_remove_to_favorites);
        await(() -> menuItem(details, R.id.action_add_to_favorites) != null);
        assertFalse(storedEvent(3).isFavorite());
        assertEquals(0, Realm.getDefaultInstance().where(EventFavorite.class).count());
        // Removing the favourite must delete every EventFavorite row and cancel its alarm, leaving
        // no alarms scheduled.
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void reminderAlarmShowsNotificationThatOpensDetails() throws Exception {
        sync();
        EventDetailActivity details = openDetails(3);
        tap(details, R.id.action_add_to_favorites);
        // Sending the alarm's PendingIntent acts as the alarm firing, without waiting for its
        // time.
        shadowOf((AlarmManager) details.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm().operation.send();
        NotificationManager notifications = (NotificationManager) details.getSystemService(Context.NOTIFICATION_SERVICE);
        // The reminder is posted with the event's id, 3, as its notification id.
        await(() -> shadowOf(notifications).getNotification(3) != null);

        Notification reminder = shadowOf(notifications).getNotification(3);
        // The text is the track name, a colon and a space, then the event title.
        assertEquals("Зал 2: Будет позже", reminder.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Sending the content intent acts as a tap on the notification.
        reminder.contentIntent.send();
        Intent opened = nextStartedActivity();
        assertEquals(EventDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(3L, opened.getLongExtra("EVENT_ID", -1));
    }

    @Test
    public void ratingAnEndedEventPostsAndStoresIt() throws Exception {
        // A fixed ANDROID_ID lets the test compare the device_id that was posted.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-7");
        sync();
        // Event 2 started 120 minutes ago and ran for 30, so it has already ended.
        EventDetailActivity details = openDetails(2);
        RatingBar bar = details.findViewById(R.id.rading_bar);

        // touchToRate sends a touch to the screen's bar and returns the dialog it opens; the
        // rating and comment are entered in that dialog, not on the bar.
        AlertDialog dialog = touchToRate(details, bar);
        ((RatingBar) dialog.findViewById(R.id.rading_bar)).setRating(4);
        ((EditText) dialog.findViewById(R.id.edt_comment)).setText("Полезно");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits until the screen's own bar shows the submitted rating.
        await(() -> bar.getRating() == 4f);

        assertEquals(1, server.getPostedRatings().size());
        Map<String, Object> posted = server.getPostedRatings().get(0);
        // The int literals are boxed to Integer, so these checks pass only if the parsed request
        // body holds Integer values.
        assertEquals(2, posted.get("event_id"));
        assertEquals(4, posted.get("rating"));
        assertEquals("Полезно", posted.get("comment"));
        assertEquals("device-7", posted.get("device_id"));
        assertEquals(4f, bar.getRating(), 0f);
        EventRate stored = Realm.getDefaultInstance().where(EventRate.class).equalTo("eventId", 2L).findFirst();
        assertEquals("Полезно", stored.getComment());

        // With a stored rate, a second touch opens the dialog read-only: the bar is disabled, the
        // saved comment is filled in and the submit button is gone.
        AlertDialog again = touchToRate(details, bar);
        assertFalse(again.findViewById(R.id.rading_bar).isEnabled());
        assertEquals("Полезно", ((EditText) again.findViewById(R.id.edt_comment)).getText().toString());
        assertEquals(View.GONE, again.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
    }

    static EventDetailActivity openDetails(long id) throws Exception {
        return openDetails(id, false);
    }

    /** With homeAndBack the user leaves the shown screen with Home and comes back to it. */
    static EventDetailActivity openDetails(long id, boolean homeAndBack) throws Exception {
        // Color.RED fills EXTRA_COLOR, so these helpers do not depend on any section color.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EventDetailActivity.class)
                .putExtra("EVENT_ID", id).putExtra("EXTRA_COLOR", Color.RED);
        ActivityController<EventDetailActivity> controller = Robolectric.buildActivity(EventDetailActivity.class, intent).setup();
        EventDetailActivity activity = controller.get();
        // The title appears once the presenter has loaded the event.
        await(() -> !text(activity, R.id.txt_title).isEmpty());
        if (homeAndBack) {
            // Home and back as lifecycle calls: pause, stop, restart, start and resume. The
            // activity's onStart loads the event again here.
            controller.pause().stop().restart().start().resume();
            StartApp.settle(100);
        }
        return activity;
    }

    private static String text(EventDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static AlertDialog touchToRate(EventDetailActivity details, RatingBar bar) throws Exception {
        long now = SystemClock.uptimeMillis();
        // Only an ACTION_UP is sent, with no DOWN before it; down time and event time are both
        // now, at (10, 10), with meta state 0.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        await(() -> details.getFragmentManager().findFragmentByTag("rating") != null);
        // The dialog fragment is found by its "rating" tag, and its Dialog is cast to the support
        // AlertDialog.
        return (AlertDialog) ((DialogFragment) details.getFragmentManager().findFragmentByTag("rating")).getDialog();
    }

    /** Taps the toolbar's menu item where it is shown. */
    private static void tap(EventDetailActivity details, int itemId) {
        View item = menuItem(details, itemId);
        assertNotNull("menu item not shown", item);
        item.performClick();
        // Settling lets the click's effects, such as storing the favourite and updating the menu,
        // run before the caller checks.
        StartApp.settle(100);
    }

    private static View menuItem(EventDetailActivity details, int itemId) {
        return menuItem(details.findViewById(R.id.toolbar_about_app), itemId);
    }

    /**
     * Depth-first search for the ActionMenuItemView with the given id. It counts only when its
     * item is visible and the view is shown, so a hidden action gives null.
     */
    private static View menuItem(View view, int itemId) {
        if (view instanceof ActionMenuItemView) {
            MenuItem item = ((ActionMenuItemView) view).getItemData();
            return item.getItemId() == itemId && item.isVisible() && view.isShown() ? view : null;
        }
        // The loop condition checks instanceof before each cast, so a leaf that is not a group
        // ends the search at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = menuItem(((ViewGroup) view).getChildAt(i), itemId);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
