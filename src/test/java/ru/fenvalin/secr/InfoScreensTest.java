package ru.fenvalin.secr;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import conference.StartApp;
import ru.fenvalin.secr.domain.repository.SharedPrefsSettingsRepository;
import ru.fenvalin.secr.domain.screen.ScreenType;
import ru.fenvalin.secr.ui.activity.MainActivity;
import ru.fenvalin.secr.ui.custom.TouchImageView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Checks the main activity's info screens: the about page, the collapsing header of the about-app
 * screen, the venue scheme image and the driving-directions map. Each screen is opened by saving
 * its ScreenType as the drawer choice and starting a new activity. Server answers are faked by
 * writing files under data or deleting them, so each test moves from a served answer to a missing
 * one and checks the fallback. The helpers read what the user would see: the last HTML loaded into
 * the WebView, the GoogleMap behind the MapView, and the toolbar's title TextView.
 */
public class InfoScreensTest extends AppTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Writes through the same application the activity reads from, so setNavItem takes effect on
     * the next startMain.
     */
    private final SharedPrefsSettingsRepository settings = new SharedPrefsSettingsRepository(app);

    @After
    public void releaseGlide() {
        // Resets Glide's singleton after each test so that image requests do not carry over into
        // the next test.
        Glide.tearDown();
    }

    @Test
    public void aboutShowsServerHtmlThenKeptCopyThenError() throws Exception {
        write("about.json", "{\"title\":\"О конференции\",\"content\":\"<p>Два дня докладов</p>\"}");
        MainActivity online = open(ScreenType.ABOUT_CONFERENCE);
        await(() -> html(online) != null);
        assertEquals("<p>Два дня докладов</p>", html(online));
        // The served HTML must also be kept in settings, because the offline pass below relies on
        // that copy.
        assertEquals("<p>Два дня докладов</p>", settings.getAbout());

        // With the file gone, the new activity must still show the kept copy.
        new File(data, "about.json").delete();
        MainActivity offline = open(ScreenType.ABOUT_CONFERENCE);
        await(() -> html(offline) != null);
        assertEquals("<p>Два дня докладов</p>", html(offline));

        // Removing PREFS_ABOUT from the SETTINGS preferences is expected to drop the kept copy.
        // With neither a file nor a copy, the error text must show and the WebView must stay
        // invisible.
        app.getSharedPreferences("SETTINGS", Context.MODE_PRIVATE).edit().remove("PREFS_ABOUT").commit();
        MainActivity neither = open(ScreenType.ABOUT_CONFERENCE);
        TextView error = neither.findViewById(R.id.txt_error);
        awaitShown(error);
        assertEquals(app.getString(R.string.error_no_interner), error.getText().toString());
        assertEquals(View.INVISIBLE, neither.findViewById(R.id.web_view).getVisibility());
    }

    @Test
    public void aboutAppShadeAndLogoFollowTheAppBar() throws Exception {
        MainActivity main = open(ScreenType.ABOUT_APP);
        View logo = main.findViewById(R.id.iv_logo);
        TextView title = title(main.findViewById(R.id.toolbar_about_app));
        // Expanded, the logo is fully opaque and the title is black. Collapsing without animation
        // must make the logo fully transparent and the title white, with alpha checked to within
        // 0.001.
        assertEquals(1f, logo.getAlpha(), 0.001f);
        assertEquals(0xFF000000, title.getCurrentTextColor());

        ((AppBarLayout) main.findViewById(R.id.app_bar)).setExpanded(false, false);
        StartApp.settle(200);
        assertEquals(0f, logo.getAlpha(), 0.001f);
        assertEquals(0xFFFFFFFF, title.getCurrentTextColor());
    }

    @Test
    public void schemeShowsErrorWhenMissingAndImageWhenServed() throws Exception {
        // No scheme.png exists under data yet, so the error shows and the image view stays
        // invisible.
        MainActivity missing = open(ScreenType.NAVIGATION);
        TextView error = missing.findViewById(R.id.txt_error);
        awaitShown(error);
        assertEquals(View.INVISIBLE, missing.findViewById(R.id.img_navigation).getVisibility());

        // Files.copy without a replace option throws if the target already exists, so this line
        // relies on scheme.png being absent at this point.
        Files.copy(Paths.get("stubs/data/scheme.png"), new File(data, "scheme.png").toPath());
        MainActivity served = open(ScreenType.NAVIGATION);
        TouchImageView scheme = served.findViewById(R.id.img_navigation);
        awaitShown(scheme);
        assertNotNull(scheme.getDrawable());
    }

    @Test
    public void drivingDirectionsMarkVenueAndShowComment() throws Exception {
        // The comment contains "**" markers and two line breaks. The test expects the markers to
        // be removed and the breaks kept in the shown text, which is compared after trimming.
        write("map.json", "{\"latitude\":55.75,\"longitude\":37.62,\"comment\":\"**Конгресс-центр**\\n\\nВход со двора\"}");
        MainActivity main = open(ScreenType.DRIVE_DIRECTION);
        TextView comment = main.findViewById(R.id.txt_place_name);
        awaitShown(comment);
        GoogleMap map = map(main);
        // Exactly one marker must be present, titled with the app name and placed at the served
        // coordinates, and the camera must be centred on the same point.
        assertEquals(1, map.getMarkers().size());
        Marker marker = map.getMarkers().get(0);
        assertEquals(app.getString(R.string.app_name), marker.getTitle());
        assertEquals(new LatLng(55.75, 37.62), marker.getPosition());
        assertEquals(new LatLng(55.75, 37.62), map.getCameraPosition().target);
        assertEquals("Конгресс-центр\n\nВход со двора", comment.getText().toString().trim());

        // Without map.json, the error shows, the map has no marker and the map view is hidden.
        new File(data, "map.json").delete();
        MainActivity offline = open(ScreenType.DRIVE_DIRECTION);
        TextView error = offline.findViewById(R.id.txt_error);
        awaitShown(error);
        assertEquals(app.getString(R.string.error_no_interner), error.getText().toString());
        assertTrue(map(offline).getMarkers().isEmpty());
        assertFalse(offline.findViewById(R.id.map).isShown());
    }

    /**
     * Waits for VISIBLE and then asserts it, so the test fails here if the wait ends while the
     * view is still hidden.
     */
    private static void awaitShown(View view) throws Exception {
        await(() -> view.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, view.getVisibility());
    }

    /** Opens the app on the screen last chosen in the drawer. */
    private MainActivity open(ScreenType screen) {
        settings.setNavItem(screen);
        return startMain();
    }

    /**
     * Returns the data of the last loadDataWithBaseURL call, but only while the WebView is
     * VISIBLE, and null otherwise. The await calls above poll on that null.
     */
    private static String html(MainActivity main) {
        ShadowWebView.LoadDataWithBaseURL loaded = shadowOf((WebView) main.findViewById(R.id.web_view)).getLastLoadDataWithBaseURL();
        return loaded != null && main.findViewById(R.id.web_view).getVisibility() == View.VISIBLE ? loaded.data : null;
    }

    /**
     * Relies on getMapAsync running its callback before it returns. The one-element array lets the
     * lambda store the map, and the method returns null if the callback has not run.
     */
    private static GoogleMap map(MainActivity main) {
        GoogleMap[] map = new GoogleMap[1];
        ((MapView) main.findViewById(R.id.map)).getMapAsync(ready -> map[0] = ready);
        return map[0];
    }

    /**
     * Toolbar does not expose its title view, so this picks the child TextView whose text equals
     * getTitle(). It throws an AssertionError if no child matches.
     */
    private static TextView title(Toolbar toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof TextView && toolbar.getTitle().equals(((TextView) child).getText())) {
                return (TextView) child;
            }
        }
        throw new AssertionError("no title in the toolbar");
    }
}
