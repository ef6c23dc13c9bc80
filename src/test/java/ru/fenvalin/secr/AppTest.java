/*
 * Every test gets its own data folder, a schedule file written from the current time, and a
 * ConferenceServer started on that folder, with the app pointed at it. The default time zone is
 * shifted before the schedule is built and restored after the test, along with the RxJava hooks.
 * Helpers build event JSON, read stored events from Realm, run the main looper until a condition
 * holds, run the started UpdateService and start MainActivity.
 */
package ru.fenvalin.secr;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import conference.ConferenceServer;
import conference.StartApp;
import io.realm.Realm;
import ru.fenvalin.secr.domain.model.Event;
import ru.fenvalin.secr.ui.activity.MainActivity;
import rx.plugins.RxJavaHooks;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests: the conference server stand-in on 127.0.0.1 serves a schedule made from the
 * current time, in a time zone where it is now noon, so "today" holds every event.
 * Events: 1 runs now on track 1, 2 ended on track 1, 3 starts later on track 2, 4 is common to all
 * tracks and starts later still.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    protected File data;
    protected ConferenceServer server;
    private TimeZone timeZone;

    @Before
    public void startServer() throws Exception {
        timeZone = TimeZone.getDefault();
        int hour = Calendar.getInstance(TimeZone.getTimeZone("GMT")).get(Calendar.HOUR_OF_DAY);
        // The offset is 12 minus the GMT hour. At 15:00 GMT this gives GMT-03:00, where local time
        // is 12:xx. %+03d writes a sign and two digits, so -3 becomes "-03" and 12 becomes "+12".
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", 12 - hour)));
        // TemporaryFolder gives each test a fresh folder and deletes it afterwards, so files one
        // test writes never reach another.
        data = folder.newFolder("data");
        write("tracks.json", schedule());
        // tracks.json exists before the server starts. Tests may replace it with write before they
        // sync.
        server = new ConferenceServer(data).start().pointAppHere();
    }

    @After
    public void stopServer() {
        server.stop();
        // reset undoes any RxJava hooks set during the test, so the next test starts with the
        // default schedulers.
        RxJavaHooks.reset();
        TimeZone.setDefault(timeZone);
    }

    protected static long secondsFromNow(int minutes) {
        // Unix seconds shifted by whole minutes; the 60L keeps the product a long. For example,
        // -10 means ten minutes ago.
        return System.currentTimeMillis() / 1000 + minutes * 60L;
    }

    protected static String event(long id, long trackId, long sectionId, String title, int startMinutes,
                                  int duration, String speakers) {
        // The title also serves as the description, wrapped in <p>. speakers is pasted inside the
        // brackets as is, so "10,11" gives [10,11] and "" an empty array. Titles go into the JSON
        // unescaped, so they must hold no double quotes or backslashes.
        return String.format("{\"id\":%d,\"track_id\":%d,\"section_id\":%d,\"title\":\"%s\",\"description\":\"<p>%s</p>\","
                        + "\"start_time\":%d,\"duration\":%d,\"speakers\":[%s]}",
                id, trackId, sectionId, title, title, secondsFromNow(startMinutes), duration, speakers);
    }

    protected static String schedule() {
        // Event 1 is given a duration of 60, and the detail test expects its end 3 600 000 ms
        // after its start. The section colors here are the ones the tests compare the intent's
        // color against.
        return "{\"tracks\":[{\"id\":1,\"name\":\"Зал 1\",\"sort\":1},{\"id\":2,\"name\":\"Зал 2\",\"sort\":2}],"
                + "\"sections\":[{\"id\":1,\"name\":\"Разработка\",\"color\":\"#D32F2F\"},"
                + "{\"id\":2,\"name\":\"Управление\",\"color\":\"#1976D2\"}],"
                + "\"speakers\":[{\"id\":10,\"speaker\":\"Анна Иванова\",\"speaker_info\":\"<b>Архитектор</b>\","
                + "\"speaker_work\":\"Компания А\"},{\"id\":11,\"speaker\":\"Борис Смирнов\",\"speaker_work\":\"Компания Б\"}],"
                + "\"events\":[" + event(1, 1, 1, "Идёт сейчас", -10, 60, "10") + ","
                + event(2, 1, 2, "Уже прошёл", -120, 30, "11") + ","
                + event(3, 2, 1, "Будет позже", 120, 45, "10,11") + ","
                + event(4, 0, 2, "Общий доклад", 180, 30, "") + "]}";
    }

    protected static Event storedEvent(long id) {
        // Queries the default Realm on the calling thread; the result is null when no event with
        // that id is stored.
        return Realm.getDefaultInstance().where(Event.class).equalTo("id", id).findFirst();
    }

    protected void write(String name, String json) throws Exception {
        // Files.write creates the file or overwrites it, so a test can swap the schedule before
        // syncing.
        Files.write(new File(data, name).toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Runs the main looper until the condition holds, for up to 10 seconds.
     */
    protected static void await(Callable<Boolean> condition) throws Exception {
        // The loop ends after 140 rounds even if the condition never holds, without failing, so
        // the caller's next assertion is what reports a timeout.
        for (int i = 0; i < 140 && !condition.call(); i++) {
            StartApp.settle(50);
        }
    }

    /**
     * Runs the UpdateService the app started and waits for the schedule to be stored.
     */
    protected void sync() throws Exception {
        // 4 is the number of events in schedule(). A test that serves a different number of events
        // would wait out the whole loop here.
        StartApp.runStartedService();
        await(() -> Realm.getDefaultInstance().where(Event.class).count() == 4);
    }

    protected MainActivity startMain() {
        // setup runs create, start, postCreate, resume and visible. The settle after it lets the
        // first screen's fragment transaction and loads run.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        StartApp.settle(300);
        return activity;
    }

    protected static Intent nextStartedActivity() {
        // getNextStartedActivity removes the intent it returns, so each call sees the next start,
        // or null when there is none.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
