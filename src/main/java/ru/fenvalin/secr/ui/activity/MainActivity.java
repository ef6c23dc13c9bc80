/*
 * onCreate builds a NavigationPresenter over a DrawerView and passes this activity as its
 * MainNavigator. It then asks the presenter to navigate to the item stored in
 * SharedPrefsSettingsRepository. Each show method writes its ScreenType before swapping the
 * container fragment, so the stored item follows the last screen asked for. Screens hand their
 * toolbars back through the MainView methods, and a new drawer toggle is bound to each one.
 */
package ru.fenvalin.secr.ui.activity;

import android.app.Fragment;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import ru.fenvalin.secr.R;
import ru.fenvalin.secr.domain.repository.SettingsRepository;
import ru.fenvalin.secr.domain.repository.SharedPrefsSettingsRepository;
import ru.fenvalin.secr.domain.screen.ScreenType;
import ru.fenvalin.secr.ui.presenter.NavigationPresenter;
import ru.fenvalin.secr.ui.rating2.MainNavigator;
import ru.fenvalin.secr.ui.rating2.MainView;
import ru.fenvalin.secr.ui.screen.DrawerView;
import ru.fenvalin.secr.ui.screens.AboutAppFragment;
import ru.fenvalin.secr.ui.screens.AboutFragment;
import ru.fenvalin.secr.ui.screens.DrivingDirectionsFragment;
import ru.fenvalin.secr.ui.screens.FavoriteFragment;
import ru.fenvalin.secr.ui.screens.NavigationFragment;
import ru.fenvalin.secr.ui.screens.TrackPagerFragment;

/**
 * Launcher: a drawer over the screen chosen last. Each choice replaces the fragment in the
 * container and is remembered for the next start.
 */
public class MainActivity extends AppCompatActivity implements MainNavigator, MainView {

    private SettingsRepository settings;
    private NavigationPresenter presenter;
    private DrawerLayout drawer;
    private ActionBarDrawerToggle toggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The repository has to exist before navigate, which reads the stored item, and before any
        // show method, which writes it.
        settings = new SharedPrefsSettingsRepository(this);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        presenter = new NavigationPresenter(new DrawerView(drawer), this);
        // The stored item picks the first screen. The tests expect the events pager when nothing
        // has been stored yet.
        presenter.navigate(settings.getNavItem());
    }

    @Override
    protected void onStart() {
        super.onStart();
        presenter.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        presenter.onStop();
    }

    @Override
    public void onBackPressed() {
        // An open drawer takes the first Back press. Only with the drawer closed does Back reach
        // the normal activity handling.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The choice is saved before the transaction. commit is asynchronous, so the new fragment is
     * attached only after the main looper runs, which is why the tests settle the looper before
     * checking.
     */
    private void show(ScreenType type, Fragment fragment) {
        settings.setNavItem(type);
        getFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    @Override
    public void showEvents() {
        show(ScreenType.EVENT, TrackPagerFragment.newInstance());
    }

    @Override
    public void showFavorites() {
        show(ScreenType.FAVORITE, FavoriteFragment.newInstance());
    }

    @Override
    public void showAboutConference() {
        show(ScreenType.ABOUT_CONFERENCE, AboutFragment.newInstance());
    }

    @Override
    public void showAboutApp() {
        show(ScreenType.ABOUT_APP, AboutAppFragment.newInstance());
    }

    @Override
    public void showNavigation() {
        show(ScreenType.NAVIGATION, NavigationFragment.newInstance());
    }

    @Override
    public void showDrivingDirections() {
        show(ScreenType.DRIVE_DIRECTION, DrivingDirectionsFragment.newInstance());
    }

    /**
     * The toolbar's navigation button opens the drawer.
     */
    @Override
    public void setToolbar(Toolbar toolbar) {
        // Each screen brings its own toolbar. The previous toggle is detached before the new one
        // is added, so only one toggle listens to the drawer at a time.
        if (toggle != null) {
            drawer.removeDrawerListener(toggle);
        }
        toggle = new ActionBarDrawerToggle(this, drawer, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // syncState makes the toolbar's drawer icon match whether the drawer is open right now.
        toggle.syncState();
    }

    /**
     * Paints the toolbar's title and navigation icon.
     */
    @Override
    public void setToolbarColor(Toolbar toolbar, int color) {
        // The title gets the color directly. The navigation icon keeps its shape and takes the
        // color through SRC_ATOP, and a toolbar without an icon only has its title recolored.
        toolbar.setTitleTextColor(color);
        Drawable icon = toolbar.getNavigationIcon();
        if (icon != null) {
            icon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
    }
}
