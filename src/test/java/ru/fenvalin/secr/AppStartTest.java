/*
 * Checks what starting the app does. The application has started UpdateService and set itself as
 * OneSignal's notification-opened handler. MainActivity shows the events pager when no screen is
 * stored, and the stored screen otherwise. The drawer test taps each item in turn and checks both
 * the fragment shown and the ScreenType that SharedPrefsSettingsRepository reads back.
 */
package ru.fenvalin.secr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;

import com.bumptech.glide.Glide;
import com.onesignal.OneSignal;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import conference.StartApp;
import ru.fenvalin.secr.domain.repository.SharedPrefsSettingsRepository;
import ru.fenvalin.secr.domain.screen.ScreenType;
import ru.fenvalin.secr.service.UpdateService;
import ru.fenvalin.secr.ui.activity.MainActivity;
import ru.fenvalin.secr.ui.screens.AboutAppFragment;
import ru.fenvalin.secr.ui.screens.AboutFragment;
import ru.fenvalin.secr.ui.screens.DrivingDirectionsFragment;
import ru.fenvalin.secr.ui.screens.FavoriteFragment;
import ru.fenvalin.secr.ui.screens.NavigationFragment;
import ru.fenvalin.secr.ui.screens.TrackPagerFragment;

public class AppStartTest extends AppTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void stopGlide() {
        // Tearing Glide down after each test clears its singleton, so the next test's application
        // starts without a Glide instance.
        Glide.tearDown();
    }

    @Test
    public void startOpensEventsWhenNothingIsStored() {
        // peek leaves the recorded start of UpdateService in place, and it was recorded when the
        // application was created.
        assertEquals(UpdateService.class.getName(),
                shadowOf(app).peekNextStartedService().getComponent().getClassName());
        assertSame(app, OneSignal.getNotificationOpenedHandler());

        MainActivity activity = startMain();

        assertTrue(EventRows.screen(activity) instanceof TrackPagerFragment);
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabs);
        assertEquals("Сейчас", tabs.getTabAt(0).getText());
    }

    @Test
    public void startOpensLastChosenScreen() {
        // Storing the item on the same application before the activity starts shows that
        // MainActivity reads the setting while it is being created.
        new SharedPrefsSettingsRepository(app).setNavItem(ScreenType.FAVORITE);

        MainActivity activity = startMain();

        assertTrue(EventRows.screen(activity) instanceof FavoriteFragment);
        assertEquals("Избранное", EventRows.toolbar(activity).getTitle());
    }

    @Test
    public void drawerShowsChosenScreenAndRemembersIt() {
        MainActivity activity = startMain();
        NavigationView drawer = (NavigationView) activity.findViewById(R.id.nav_view);
        // Each row holds a drawer menu id, the fragment class expected, and the ScreenType
        // expected to be stored. Events comes last, and the start screen is events, so every step
        // switches to a different screen.
        Object[][] choices = {
                {R.id.action_about, AboutFragment.class, ScreenType.ABOUT_CONFERENCE},
                {R.id.action_about_app, AboutAppFragment.class, ScreenType.ABOUT_APP},
                {R.id.action_navigation, NavigationFragment.class, ScreenType.NAVIGATION},
                {R.id.action_driving_direction, DrivingDirectionsFragment.class, ScreenType.DRIVE_DIRECTION},
                {R.id.action_favorites, FavoriteFragment.class, ScreenType.FAVORITE},
                {R.id.action_events, TrackPagerFragment.class, ScreenType.EVENT}};

        for (Object[] choice : choices) {
            // performIdentifierAction with flags 0 runs the item as a tap would, reaching the
            // drawer's item listener.
            drawer.getMenu().performIdentifierAction((Integer) choice[0], 0);
            // Settling lets the replace transaction commit before the fragment is checked.
            StartApp.settle(300);
            assertEquals(choice[1], EventRows.screen(activity).getClass());
            // A new repository reads back what the activity's own repository wrote, through the
            // shared preferences.
            assertEquals(choice[2], new SharedPrefsSettingsRepository(app).getNavItem());
        }
    }
}
