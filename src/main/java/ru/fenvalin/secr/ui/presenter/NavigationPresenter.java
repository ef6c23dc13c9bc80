/*
 * Keeps the navigation drawer in step with the current screen and turns drawer choices into calls
 * on MainNavigator. navigate checks the menu item for a ScreenType. Each show method closes the
 * drawer and posts the matching navigator call 150 ms later on a Handler. While the presenter is
 * started, a receiver listens for a data-change broadcast and makes the events action visible;
 * showEvents hides it again.
 */
package ru.fenvalin.secr.ui.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import ru.fenvalin.secr.R;
import ru.fenvalin.secr.domain.screen.ScreenType;
import ru.fenvalin.secr.ui.base.BasePresenter;
import ru.fenvalin.secr.ui.rating2.MainNavigator;
import ru.fenvalin.secr.ui.screen.DrawerView;

/**
 * Управляет выбором режима отображения главного экрана.
 */
public class NavigationPresenter extends BasePresenter<DrawerView, MainNavigator> implements DrawerView.DrawerListener {

    /**
     * Created in the constructor, so it posts to the Looper of the thread that built the
     * presenter.
     */
    private Handler handler;
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the data-change action is handled; any other action falls through the switch
            // with no effect.
            switch (intent.getAction()) {
                case "ru.fenvalin.secr.data.service.ACTION_CHANGE_DATA_EVENTS":
                    view.setActionEventsVisible(true);
                    break;
            }
        }
    };

    public NavigationPresenter(DrawerView view, MainNavigator listener) {
        super(view, listener);
        handler = new Handler();
    }

    public void navigate(ScreenType type) {
        // This also wires the view's drawer clicks back to this presenter, so clicks reach it only
        // after navigate has run once.
        view.setListener(this);

        int menuItemId;

        switch (type) {
            case FAVORITE:
                menuItemId = R.id.action_favorites;
                break;
            case ABOUT_CONFERENCE:
                menuItemId = R.id.action_about;
                break;
            case EVENT:
                menuItemId = R.id.action_events;
                break;
            case NAVIGATION:
                menuItemId = R.id.action_navigation;
                break;
            case DRIVE_DIRECTION:
                menuItemId = R.id.action_driving_direction;
                break;
            case ABOUT_APP:
                menuItemId = R.id.action_about_app;
                break;
            // Screen types with no drawer entry pass -1, which setCheckedItem receives unchanged.
            default:
                menuItemId = -1;
        }

        view.setCheckedItem(menuItemId);
    }

    @Override
    public void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter();
        filter.addAction("ru.fenvalin.secr.data.service.ACTION_CHANGE_DATA_EVENTS");
        // Registered here and unregistered in onStop; the two must stay paired, since
        // unregistering a receiver that is not registered throws.
        view.getContext().registerReceiver(receiver, filter);
    }

    @Override
    public void onStop() {
        super.onStop();
        view.getContext().unregisterReceiver(receiver);
    }

    @Override
    public void showEvents() {
        view.closeDrawer();
        // The navigator call runs 150 ms after closeDrawer, and the events indicator is hidden in
        // the same delayed step, right after the events screen is shown.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.showEvents();
                view.setActionEventsVisible(false);
            }
        }, 150);
    }

    @Override
    public void showFavorites() {
        view.closeDrawer();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.showFavorites();
            }
        }, 150);
    }

    @Override
    public void showAbout() {
        view.closeDrawer();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.showAboutConference();
            }
        }, 150);
    }

    @Override
    public void showAboutApp() {
        view.closeDrawer();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.showAboutApp();
            }
        }, 150);
    }

    @Override
    public void showNavigation() {
        view.closeDrawer();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.showNavigation();
            }
        }, 150);
    }

    @Override
    public void showDrivingDirections() {
        view.closeDrawer();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.showDrivingDirections();
            }
        }, 150);
    }
}
