package ru.fenvalin.secr;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static ru.fenvalin.secr.EventRows.page;
import static ru.fenvalin.secr.EventRows.rows;
import static ru.fenvalin.secr.EventRows.title;
import static ru.fenvalin.secr.EventRows.toolbar;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import conference.StartApp;
import io.realm.Realm;
import ru.fenvalin.secr.domain.repository.SharedPrefsSettingsRepository;
import ru.fenvalin.secr.domain.screen.ScreenType;
import ru.fenvalin.secr.ui.activity.MainActivity;

/**
 * Checks the main events screen after a schedule sync. The pager's first page lists the current
 * events and each later page lists one track. The running event's title is highlighted, and the
 * legend toast shows one row per section. The screen must still match the store after the activity
 * is stopped and restarted, and share must open a chooser. Pages and rows are read through
 * EventRows, and highlighting is judged by the title's text colour.
 */
public class TrackScreenTest extends AppTest {

    @After
    public void stopGlide() {
        Glide.tearDown();
    }

    @Test
    public void tabsListCurrentAndTrackEvents() throws Exception {
        sync();
        MainActivity activity = startMain();
        List<String> current = asList("Идёт сейчас: Анна Иванова");
        List<String> track1 = asList("Уже прошёл: Борис Смирнов", "Идёт сейчас: Анна Иванова", "Общий доклад:");
        List<String> track2 = asList("Будет позже: Анна Иванова, Борис Смирнов", "Общий доклад:");
        // Every condition is awaited together so that the assertions below run only once all pages
        // and the highlight are ready. The assertions then report which part differs.
        await(() -> rows(page(activity, 0)).equals(current) && rows(page(activity, 1)).equals(track1)
                && rows(page(activity, 2)).equals(track2) && isActive(row(activity, 1, 1)));

        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabs);
        // Tab 0 is the current-events page, so the first track's name is on tab 1.
        assertEquals("Зал 1", tabs.getTabAt(1).getText());
        assertEquals(current, rows(page(activity, 0)));
        assertEquals(track1, rows(page(activity, 1)));
        assertEquals(track2, rows(page(activity, 2)));
        // On page 1, row 1 is the running event and row 0 the past one.
        assertEquals("running event highlighted", true, isActive(row(activity, 1, 1)));
        assertEquals("past event not highlighted", false, isActive(row(activity, 1, 0)));
    }

    @Test
    public void legendShowsOneRowPerSection() throws Exception {
        sync();
        assertEquals(asList("Разработка", "Управление"), legend(startMain()));
    }

    @Test
    public void screenFollowsTheStoreAfterHomeAndBack() throws Exception {
        sync();
        // setup takes the activity through create, start and resume. Pausing, stopping and
        // restarting it stands in for leaving with Home and coming back, after which the legend
        // and the highlight must still match the store.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        StartApp.settle(300);
        controller.pause().stop();
        controller.restart().start().resume();
        StartApp.settle(300);
        MainActivity activity = controller.get();
        assertEquals(asList("Разработка", "Управление"), legend(activity));
        assertEquals("running event highlighted", true, isActive(row(activity, 1, 1)));

        // Moving event 3's start to now and sending the start action must add it to the current
        // page, giving two rows.
        Realm.getDefaultInstance().executeTransaction(realm -> storedEvent(3).setStartTime(new Date()));
        activity.sendBroadcast(new Intent(".receiver.ACTION_NOTIFY_START_EVENT"));
        await(() -> rows(page(activity, 0)).size() == 2);
        assertEquals("the started event joins the current ones", asList("Идёт сейчас: Анна Иванова",
                "Будет позже: Анна Иванова, Борис Смирнов"), rows(page(activity, 0)));
    }

    /**
     * Selects the legend menu item, then measures and lays out the toast's view by hand so that
     * its RecyclerView creates the row views before their names are read.
     */
    private static List<String> legend(MainActivity activity) {
        toolbar(activity).getMenu().performIdentifierAction(R.id.action_legend, 0);
        StartApp.settle(200);

        View legend = ShadowToast.getLatestToast().getView();
        legend.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        legend.layout(0, 0, legend.getMeasuredWidth(), legend.getMeasuredHeight());
        RecyclerView list = (RecyclerView) legend.findViewById(R.id.list_legend);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.txt_name)).getText().toString());
        }
        return names;
    }

    @Test
    public void shareStartsChooserOnTrackAndFavouriteScreens() {
        // The screen startMain opens by default, and then the favourites screen, must each start a
        // chooser on share.
        toolbar(startMain()).getMenu().performIdentifierAction(R.id.action_share, 0);
        assertSharedText();

        new SharedPrefsSettingsRepository(RuntimeEnvironment.getApplication()).setNavItem(ScreenType.FAVORITE);
        toolbar(startMain()).getMenu().performIdentifierAction(R.id.action_share, 0);
        assertSharedText();
    }

    private static void assertSharedText() {
        // The chooser must wrap a send intent whose text is the text_share string.
        Intent chooser = nextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.text_share),
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * The child at position in the event list of a page, or null if no such row is laid out.
     */
    private static View row(Activity activity, int page, int position) {
        return ((RecyclerView) page(activity, page).findViewById(R.id.rc_events)).getChildAt(position);
    }

    private static boolean isActive(View row) {
        // A null row counts as not active.
        return row != null && title(row).getCurrentTextColor()
                == row.getContext().getColor(R.color.active_event_text_primary_color);
    }
}
