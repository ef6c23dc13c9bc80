package ru.fenvalin.secr.ui.rating2;

import android.support.v7.widget.Toolbar;

/**
 * Host of the main screens: takes each screen's toolbar.
 */
public interface MainView {
    void setToolbar(Toolbar toolbar);

    void setToolbarColor(Toolbar toolbar, int color);
}
