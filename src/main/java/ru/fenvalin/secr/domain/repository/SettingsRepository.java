/*
 * Stores two user settings: the last selected navigation screen and the about text.
 */
package ru.fenvalin.secr.domain.repository;

import ru.fenvalin.secr.domain.screen.ScreenType;

public interface SettingsRepository {
     ScreenType getNavItem();
     void setNavItem(ScreenType screenType);

    void setAbout(String about);
    String getAbout();
}
