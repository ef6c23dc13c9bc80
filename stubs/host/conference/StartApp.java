// The README's start command: the host's part of a run of the app under Robolectric.
package conference;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.fenvalin.secr.R;
import ru.fenvalin.secr.service.UpdateService;
import ru.fenvalin.secr.ui.activity.MainActivity;

/**
 * Serves the sample data (or the folder given as -Ddata=...) on 127.0.0.1, points the app at it,
 * launches MainActivity as Android would, runs the UpdateService that the app started (Robolectric
 * starts no service), lets the main looper run and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /**
     * Runs the main looper, its delayed tasks included, while background work goes on.
     */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            // Each pass moves the main looper's clock 50 ms for at least 20 ms of real time, so
            // delayed tasks can come due up to two and a half times sooner than on a device.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /**
     * Creates the service that the app asked to start, as Android would.
     */
    public static UpdateService runStartedService() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Only onCreate runs here; Android would also hand the intent to onStartCommand, which
        // this call does not do.
        return Robolectric.buildService(UpdateService.class, intent).create().get();
    }

    @Test
    public void start() throws Exception {
        ConferenceServer server = new ConferenceServer(new File(System.getProperty("data", "stubs/data")))
                .start().pointAppHere();
        try {
            Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            runStartedService();
            settle(3000);
            print(activity);
        } finally {
            server.stop();
        }
    }

    private static void print(Activity activity) {
        Menu menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        StringBuilder out = new StringBuilder("Drawer:");
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            out.append(item.isChecked() ? "  [" : "  ").append(item.getTitle()).append(item.isChecked() ? "]" : "");
        }
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar_about_app);
        out.append("\nScreen: ").append(toolbar != null ? toolbar.getTitle() : "");
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabs);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager_container);
        if (tabs != null && pager != null && pager.getAdapter() != null) {
            for (int i = 0; i < tabs.getTabCount(); i++) {
                out.append("\nTab ").append(tabs.getTabAt(i).getText()).append(":");
                Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, i);
                pager.getAdapter().finishUpdate(pager);
                settle(100);
                printRows(page.getView(), out);
            }
        } else {
            printRows(activity.findViewById(R.id.container), out);
        }
        System.out.println(out);
    }

    private static void printRows(View root, StringBuilder out) {
        RecyclerView list = root != null ? (RecyclerView) root.findViewById(R.id.rc_events) : null;
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.getChildCount(); i++) {
            out.append("\n    ");
            appendTexts(list.getChildAt(i), out);
        }
    }

    private static void appendTexts(View view, StringBuilder out) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.append(((TextView) view).getText()).append("  ");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                appendTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
