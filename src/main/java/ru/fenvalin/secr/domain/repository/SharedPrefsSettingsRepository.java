/*
 * Keeps settings in the private SharedPreferences file SETTINGS, reopening it by name on each
 * call. The navigation screen is saved as its integer code and turned back into a ScreenType with
 * ScreenType.fromCode. The about text is saved as a plain string.
 */
package ru.fenvalin.secr.domain.repository;

import android.content.Context;
import android.content.SharedPreferences;

import ru.fenvalin.secr.domain.screen.ScreenType;

public class SharedPrefsSettingsRepository implements SettingsRepository {
    private final Context context;

    public SharedPrefsSettingsRepository(Context context) {
        this.context = context;
    }

    @Override
    public ScreenType getNavItem() {
        SharedPreferences prefs = context.getSharedPreferences("SETTINGS", Context.MODE_PRIVATE);
        // Before any setNavItem call, the code of ScreenType.EVENT is used as the default.
        return ScreenType.fromCode(prefs.getInt("PREFS_LATEST_NAV_ITEM_ID", ScreenType.EVENT.getCode()));
    }

    @Override
    public void setAbout(String about) {
        context.getSharedPreferences("SETTINGS", Context.MODE_PRIVATE)
                .edit()
                .putString("PREFS_ABOUT", about)
                .apply();
    }

    @Override
    public void setNavItem(ScreenType screenType) {
        SharedPreferences preferences = context.getSharedPreferences("SETTINGS", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("PREFS_LATEST_NAV_ITEM_ID", screenType.getCode());
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // following getNavItem already sees the new value.
        editor.apply();
    }

    @Override
    public String getAbout() {
        // Returns null when no about text has been saved.
        return context.getSharedPreferences("SETTINGS", Context.MODE_PRIVATE)
                .getString("PREFS_ABOUT", null);
    }
}
