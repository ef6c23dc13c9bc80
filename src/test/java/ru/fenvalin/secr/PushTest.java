package ru.fenvalin.secr;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.onesignal.OSNotification;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OSNotificationPayload;
import com.onesignal.OneSignal;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import conference.StartApp;
import io.realm.Realm;
import ru.fenvalin.secr.domain.model.Event;
import ru.fenvalin.secr.service.UpdateService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Exercises the app's OneSignal hooks. The application object is registered as the
 * notification-opened handler, and background pushes arrive as a broadcast whose Bundle carries a
 * custom JSON string. Opening a push with an update flag must stop and restart UpdateService,
 * while one with a launchURL posts a notification only when the app is in focus. Background data
 * pushes must sync the schedule only for tracks, must survive a failed request without crashing or
 * changing data, and must announce changed data with a broadcast.
 */
public class PushTest extends AppTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void openedPushRestartsSyncOrShowsLinkInFocus() throws Exception {
        // The handler must be the application object itself.
        assertSame(app, OneSignal.getNotificationOpenedHandler());
        ShadowApplication shadow = shadowOf(app);
        // Clears the started services and drains the stopped ones, so the next assertions see only
        // the services caused by the opened pushes.
        shadow.clearStartedServices();
        while (shadow.getNextStoppedService() != null) {
            // drops the restart of the app's start
        }
        // An update flag must stop UpdateService and then start it again, in that order.
        open("{\"update\":1}", false);
        assertEquals(UpdateService.class.getName(), shadow.getNextStoppedService().getComponent().getClassName());
        assertEquals(UpdateService.class.getName(), shadow.getNextStartedService().getComponent().getClassName());

        // Out of focus, a link push posts nothing and starts no service.
        open("{\"launchURL\":\"example.org\",\"title\":\"T\"}", false);
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        assertTrue("nothing shown out of focus", shown.isEmpty());
        assertNull(shadow.getNextStartedService());

        // In focus, the notification takes its title from the data, its text from the body and its
        // tap intent from launchURL. The bare host is expected to come back with an http scheme.
        open("{\"launchURL\":\"example.org\",\"title\":\"T\"}", true);
        shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("T", shadowOf(shown.get(0)).getContentTitle());
        assertEquals("Новость", shadowOf(shown.get(0)).getContentText());
        Intent link = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://example.org", link.getDataString());
    }

    @Test
    public void pushDataSyncsScheduleOnlyForTracks() throws Exception {
        Realm realm = Realm.getDefaultInstance();
        // An update of speakers must leave the event store empty.
        push("{\"a\":{\"update\":\"speakers\"}}");
        StartApp.settle(1000);
        assertEquals(0, realm.where(Event.class).count());

        // On a device an exception that reaches the main thread's handler ends the app.
        Thread.UncaughtExceptionHandler handler = Thread.currentThread().getUncaughtExceptionHandler();
        List<Throwable> crashes = new ArrayList<>();
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        new File(data, "tracks.json").delete();
        push("{\"a\":{\"update\":\"tracks\"}}");
        StartApp.settle(1000);
        Thread.currentThread().setUncaughtExceptionHandler(handler);
        // Comparing against "[]" puts any collected crash into the failure message.
        assertEquals("a failed request does not crash the app", "[]", crashes.toString());
        assertEquals("a failed request changes nothing", 0, realm.where(Event.class).count());

        // Once tracks.json is served again, the same push must store four events and then send the
        // data-changed broadcast.
        write("tracks.json", schedule());
        push("{\"a\":{\"update\":\"tracks\"}}");
        await(() -> realm.where(Event.class).count() == 4);
        assertEquals(4, realm.where(Event.class).count());
        StartApp.settle(300);
        assertTrue("data-changed broadcast", shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(sent -> "ru.fenvalin.secr.data.service.ACTION_CHANGE_DATA_EVENTS".equals(sent.getAction())));
    }

    /**
     * Builds a minimal open result with the given additional data, focus flag and the body
     * "Новость". It is passed to whatever handler OneSignal holds at that moment.
     */
    private void open(String additionalData, boolean inFocus) throws Exception {
        OSNotificationOpenResult result = new OSNotificationOpenResult();
        result.notification = new OSNotification();
        result.notification.isAppInFocus = inFocus;
        result.notification.payload = new OSNotificationPayload();
        result.notification.payload.body = "Новость";
        result.notification.payload.additionalData = new JSONObject(additionalData);
        OneSignal.getNotificationOpenedHandler().notificationOpened(result);
    }

    /**
     * Puts custom into a Bundle under "data" and sends it with the RECEIVE action. The tests place
     * the update kind under the "a" key of that JSON.
     */
    private void push(String custom) {
        Bundle data = new Bundle();
        data.putString("custom", custom);
        app.sendBroadcast(new Intent("com.onesignal.BackgroundBroadcast.RECEIVE").putExtra("data", data));
    }
}
