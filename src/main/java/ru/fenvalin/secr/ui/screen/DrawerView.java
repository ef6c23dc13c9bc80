/*
 * Wraps a navigation drawer: menu taps in the navigation view are mapped to the matching show
 * method of a DrawerListener, and the drawer can be closed or pre-selected from code. One
 * selection handler serves both user taps and setCheckedItem, so a selection made in code triggers
 * the same listener call a tap would. The listener is read at tap time, so it can be set or
 * replaced after construction.
 */
package ru.fenvalin.secr.ui.screen;

import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;
import android.view.View;

import ru.fenvalin.secr.R;
import ru.fenvalin.secr.ui.base.ViewWrapper;

public class DrawerView extends ViewWrapper {

    private final DrawerLayout drawer;
    private final NavigationView navigationView;
    private DrawerListener listener;


    /**
     * Returns true only when a listener is set and the item id is one of the six known actions. A
     * null or unknown item still calls showEvents but returns false, and with no listener nothing
     * runs and false is returned.
     */
    private final NavigationView.OnNavigationItemSelectedListener navigationListener = new NavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(MenuItem item) {

            boolean result = false;

            if (listener != null) {
                result = true;

                if (item != null) {

                    switch (item.getItemId()) {
                        case R.id.action_events:
                            listener.showEvents();
                            break;
                        case R.id.action_navigation:
                            listener.showNavigation();
                            break;
                        case R.id.action_favorites:
                            listener.showFavorites();
                            break;
                        case R.id.action_driving_direction:
                            listener.showDrivingDirections();
                            break;
                        case R.id.action_about:
                            listener.showAbout();
                            break;
                        case R.id.action_about_app:
                            listener.showAboutApp();
                            break;
                        default:
                            listener.showEvents();
                            result = false;
                            break;
                    }
                } else {
                    listener.showEvents();
                    result = false;
                }
            }

            return result;
        }
    };

    public DrawerView(View view) {
        super(view);

        drawer = (DrawerLayout) view.findViewById(R.id.drawer_layout);
        navigationView = (NavigationView) view.findViewById(R.id.nav_view);


        if (navigationView != null) {
            // A null tint list leaves the menu icons in their own colours instead of the view's
            // tint.
            navigationView.setItemIconTintList(null);
            navigationView.setNavigationItemSelectedListener(navigationListener);
        }

        // Unlike the guarded block above, this uses the navigation view and the events item's
        // action view directly, so both must exist in the layout.
        setActionEventsVisible(false);
    }

    public void setCheckedItem(int itemId) {
        if (navigationView != null) {
            navigationView.setCheckedItem(itemId);
            // Runs the selection handler directly so the listener shows the same screen a tap
            // would. An id missing from the menu gives a null item, which falls back to
            // showEvents.
            navigationListener.onNavigationItemSelected(navigationView.getMenu().findItem(itemId));
        }
    }

    public void setListener(DrawerListener listener) {
        this.listener = listener;
    }

    public void setActionEventsVisible(boolean visible) {
        MenuItem item = navigationView.getMenu().findItem(R.id.action_events);
        View content = item.getActionView();
        // INVISIBLE keeps the action view's space in the row, so the item layout does not shift
        // when it is toggled.
        content.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }


    public interface DrawerListener {
        void showEvents();

        void showFavorites();

        void showAbout();

        void showAboutApp();

        void showNavigation();

        void showDrivingDirections();
    }

    public void closeDrawer() {
        if (drawer != null) {
            drawer.closeDrawer(GravityCompat.START);
        }
    }
}
