package ru.fenvalin.secr.ui.rating2;

import ru.fenvalin.secr.ui.base.Marker;

/**
 * Switches the main screen to the one chosen in the drawer.
 */
public interface MainNavigator extends Marker {
    void showEvents();

    void showFavorites();

    void showAboutConference();

    void showAboutApp();

    void showNavigation();

    void showDrivingDirections();
}
